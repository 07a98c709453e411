/*
 * Banner content; the all-default instance means hidden, with no texts.
 */
package com.seldezo.ui.lockscreenbanner

data class OpenFromLockScreenBannerState(
    val show: Boolean = false,
    val text: String? = null,
    val continueText: String? = null,
    val allowText: String? = null,
    val dontAllowText: String? = null
)
