package com.seldezo.ui.overlay

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp

/**
 * Holds overlay layout values in Compose state, so composables that read them recompose when a
 * setter changes them.
 */
internal class OverlayContentControlHolder(dimensions: OverlayDimensions) {
    var isVisible by mutableStateOf(false)

    /**
     * Sizes are stored as Dp; they start at the panel's largest size until the panel is measured.
     */
    var contentWidth: Dp by mutableStateOf(dimensions.panelMaxWidth)
    var contentHeight: Dp by mutableStateOf(dimensions.panelHeight)
    var pttWidth: Dp by mutableStateOf(dimensions.panelMaxWidth)
    var pttHeight: Dp by mutableStateOf(dimensions.panelHeight)
    var handleWidth: Dp by mutableStateOf(dimensions.panelMaxWidth)

    /**
     * All zeros until the panel is measured.
     */
    var contentDimensions by mutableStateOf(ContentDimensions(0f, 0f, 0f, 0f))
}
