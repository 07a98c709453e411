package com.seldezo.ui.camera.utils

/**
 * positionY is a fraction of the caption's vertical range, as returned by
 * CaptionUtils.toRelativeY.
 */
data class CaptionText(val text: String?, val enabled: Boolean, val positionY: Float)
