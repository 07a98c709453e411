package com.seldezo.ui.overlay

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * The animated values of one overlay frame; handleWidthValue is the width of the talking bar.
 */
internal data class OverlayContentAnimationsHolder(
    val scaleValue: Float,
    val alphaValue: Float,
    val backgroundColorValue: Color,
    val titleColorValue: Color,
    val subtitleColorValue: Color,
    val handleWidthValue: Dp
)
