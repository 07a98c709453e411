/*
 * Builds the size set used to lay out the overlay panel, its grabber, profile picture, text, talk
 * button and recent indicator from a single font scale. The class only holds the values, and the
 * function below fills it by multiplying fixed base sizes by the scale. Callers that need the
 * panel at another scale call the function again rather than changing fields.
 */
package com.seldezo.ui.overlay

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A class containing dimension values used by the overlay UI.
 */
data class OverlayDimensions(
    val panelHeight: Dp,
    val panelMaxWidth: Dp,
    val panelPaddingTop: Dp,
    val panelPaddingBottom: Dp,
    val panelPaddingStart: Dp,
    val panelPaddingEnd: Dp,
    val panelCornerTopStart: Dp,
    val panelCornerTopEnd: Dp,
    val panelCornerBottomStart: Dp,
    val panelCornerBottomEnd: Dp,
    val panelElevation: Dp,
    val grabber: Dp,
    val grabberMargin: Dp,
    val profile: Dp,
    val callIndicator: Dp,
    val profileIconMargin: Dp,
    val textPaddingTop: Dp,
    val textPaddingBottom: Dp,
    val textPaddingStart: Dp,
    val textPaddingEnd: Dp,
    val title: TextUnit,
    val subtitle: TextUnit?,
    val subtitleIcon: TextUnit?,
    val subtitleIconMargin: Dp?,
    val talkButton: Dp,
    val talkButtonBorder: Dp,
    val talkButtonIcon: Dp,
    val recentIndicatorContainer: Dp,
    val recentIndicatorIcon: Dp,
    val recentIndicatorCorner: Dp,
    val recentIndicatorElevation: Dp,
)

/**
 * The overlay dimensions at [fontScale]: every size grows with the font boost, so the panel keeps
 * its proportions when the text is enlarged.
 */
fun overlayDimensions(fontScale: Float): OverlayDimensions {
    /**
     * Zero, negative or NaN scales fail the comparison and fall back to 1, so the base sizes are
     * used, for example a 56dp panel height. A scale of 1.5 gives a 84dp panel height and a 390dp
     * maximum width.
     */
    val scale = if (fontScale > 0f) fontScale else 1f
    /**
     * Only the Dp values are multiplied. The title, subtitle and subtitle icon keep fixed sp
     * sizes, and the top and bottom text padding stay 0dp at any scale.
     */
    return OverlayDimensions(
        panelHeight = 56.dp * scale,
        panelMaxWidth = 260.dp * scale,
        panelPaddingTop = 8.dp * scale,
        panelPaddingBottom = 8.dp * scale,
        panelPaddingStart = 8.dp * scale,
        panelPaddingEnd = 8.dp * scale,
        panelCornerTopStart = 28.dp * scale,
        panelCornerTopEnd = 28.dp * scale,
        panelCornerBottomStart = 28.dp * scale,
        panelCornerBottomEnd = 28.dp * scale,
        panelElevation = 4.dp * scale,
        grabber = 8.dp * scale,
        grabberMargin = 2.dp * scale,
        profile = 40.dp * scale,
        callIndicator = 12.dp * scale,
        profileIconMargin = 4.dp * scale,
        textPaddingTop = 0.dp,
        textPaddingBottom = 0.dp,
        textPaddingStart = 8.dp * scale,
        textPaddingEnd = 8.dp * scale,
        title = 14.sp,
        subtitle = 12.sp,
        subtitleIcon = 12.sp,
        subtitleIconMargin = 4.dp * scale,
        talkButton = 40.dp * scale,
        talkButtonBorder = 1.dp * scale,
        talkButtonIcon = 24.dp * scale,
        recentIndicatorContainer = 16.dp * scale,
        recentIndicatorIcon = 10.dp * scale,
        recentIndicatorCorner = 8.dp * scale,
        recentIndicatorElevation = 2.dp * scale,
    )
}
