package com.seldezo.ui.qrcode

import android.graphics.drawable.Drawable

/**
 * The QR code theme.
 *
 * @param qrCodeColor The color of the QR code.
 * @param qrCodeBackgroundColor The color of the background of the drawing surface.
 * @param logo A drawable for the logo.
 * @param background The resource ID of the background image.
 */
data class QrCodeTheme(
    val qrCodeColor: Int,
    val qrCodeBackgroundColor: Int,
    val logo: Drawable?,
    val background: Int? = null
)
