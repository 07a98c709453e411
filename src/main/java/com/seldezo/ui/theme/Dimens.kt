package com.seldezo.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Each gridN is N × 4.dp, e.g. grid12 = 48.dp and grid150 = 600.dp, so new steps should keep that
 * rule. Every field has a default, so copy() can override single values. semiCircleCornerRadius is
 * a plain Int, not Dp.
 */
data class Dimens(
    val default: Dp = 0.dp,
    val default2: Dp = 1.dp,
    val spaceXXSmall: Dp = 2.dp,
    val spaceExtraSmall: Dp = 4.dp,
    val spaceSmall: Dp = 8.dp,
    val spaceSmedium: Dp = 10.dp,
    val spaceMedium: Dp = 16.dp,
    val spaceLarge: Dp = 32.dp,
    val spaceExtraLarge: Dp = 48.dp,
    val spaceXXLarge: Dp = 128.dp,
    val spaceXXXLarge: Dp = 210.dp,
    val roundedCornerRadius: Dp = 6.dp,
    val grid1: Dp = 4.dp,
    val grid2: Dp = 8.dp,
    val grid3: Dp = 12.dp,
    val grid4: Dp = 16.dp,
    val grid5: Dp = 20.dp,
    val grid6: Dp = 24.dp,
    val grid7: Dp = 28.dp,
    val grid8: Dp = 32.dp,
    val grid9: Dp = 36.dp,
    val grid10: Dp = 40.dp,
    val grid11: Dp = 44.dp,
    val grid12: Dp = 48.dp,
    val grid13: Dp = 52.dp,
    val grid14: Dp = 56.dp,
    val grid15: Dp = 60.dp,
    val grid16: Dp = 64.dp,
    val grid17: Dp = 68.dp,
    val grid18: Dp = 72.dp,
    val grid19: Dp = 76.dp,
    val grid20: Dp = 80.dp,
    val grid21: Dp = 84.dp,
    val grid22: Dp = 88.dp,
    val grid23: Dp = 92.dp,
    val grid24: Dp = 96.dp,
    val grid25: Dp = 100.dp,
    val grid32: Dp = 128.dp,
    val grid35: Dp = 140.dp,
    val grid45: Dp = 180.dp,
    val grid48: Dp = 192.dp,
    val grid150: Dp = 600.dp,
    val containerCornerRadius: Dp = 6.dp,
    val semiCircleCornerRadius: Int = 50
)
