package com.seldezo.ui.overlay

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Fields are var so values change in place; visible only within this module.
 */
internal data class OverlayRemoveAnimationsHolder(
    var iconScale: Float,
    var iconBackgroundColor: Color,
    var iconPadding: Dp,
    var iconAlpha: Float,
    var backgroundAlpha: Float
)
