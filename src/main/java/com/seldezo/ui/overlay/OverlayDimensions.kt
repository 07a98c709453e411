package com.seldezo.ui.overlay

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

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
