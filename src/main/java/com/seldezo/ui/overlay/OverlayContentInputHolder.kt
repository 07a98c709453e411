package com.seldezo.ui.overlay

import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Suspending pointer-input handlers for content tap, drag and PTT touch.
 */
internal data class OverlayContentInputHolder(
    val onContentTap:  suspend PointerInputScope.() -> Unit,
    val onContentDrag: suspend PointerInputScope.() -> Unit,
    val onPttTouch:    suspend PointerInputScope.() -> Unit
)
