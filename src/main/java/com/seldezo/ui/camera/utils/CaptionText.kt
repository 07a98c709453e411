/*
 * Caption text, whether it is shown, and its vertical position.
 */
package com.seldezo.ui.camera.utils

data class CaptionText(val textValue: String?, val isEnabled: Boolean, val positionY: Float)
