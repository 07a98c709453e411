package com.seldezo.ui.overlay

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.seldezo.ui.theme.Dimens

/**
 * Sizes of the remove target: the circle, the trash icon inside it, and its distance from the
 * bottom edge when shown and when hidden.
 */
internal class OverlayRemoveDimensionsHolder(dimens: Dimens) {
    val iconSize: Dp = dimens.grid16
    val iconInset: Dp = dimens.iconSize
    val iconElevation: Dp = dimens.spaceExtraSmall
    val iconPadding: Dp = dimens.spaceExtraLarge
    val hiddenPadding: Dp = 0.dp
}
