/*
 * Bundles three suspend pointer-input handlers, one each for content taps, content drags and PTT
 * touches.
 */
package com.seldezo.ui.overlay

import androidx.compose.ui.input.pointer.PointerInputScope

internal data class OverlayContentInputHolder(
    val onContentTapGesture:  suspend PointerInputScope.() -> Unit,
    val onContentDragGesture: suspend PointerInputScope.() -> Unit,
    val onPttTouchGesture:    suspend PointerInputScope.() -> Unit
)
