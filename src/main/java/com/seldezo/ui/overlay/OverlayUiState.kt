package com.seldezo.ui.overlay

import android.graphics.Bitmap

/** Immutable snapshot of everything the overlay view needs to render. */
data class OverlayUiState(
    val title: String? = null,
    val isRecent: Boolean = false,
    val profileIcon: Bitmap? = null,
    val subtitle: String? = null,
    val subtitleIcon: Int? = null,
    val mode: OverlayMode = OverlayMode.RESTING,
    val soundLevel: Float = 0f,
    val isPttEnabled: Boolean = false,
    val isPttToggle: Boolean = false,
    val fontScale: Float = 1f
)
