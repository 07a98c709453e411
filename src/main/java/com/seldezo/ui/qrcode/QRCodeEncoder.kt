package com.seldezo.ui.qrcode

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * Draws text as a QR code. With a logo in the middle the code uses the highest error correction,
 * so the covered modules can still be read.
 */
object QRCodeEncoder {
    /** The logo covers at most this part of the code's width. */
    private const val LOGO_FRACTION = 0.22f

    fun encode(text: String, size: Int, logo: Drawable?, color: Int, backgroundColor: Int): Bitmap {
        val side = size.coerceAtLeast(1)
        val hints = mapOf(
            EncodeHintType.MARGIN to 0,
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to if (logo != null) ErrorCorrectionLevel.H else ErrorCorrectionLevel.M,
        )
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, hints)
        val pixels = IntArray(side * side)
        for (y in 0 until side) {
            val row = y * side
            for (x in 0 until side) {
                pixels[row + x] = if (matrix.get(x, y)) color else backgroundColor
            }
        }
        val bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, side, 0, 0, side, side)
        if (logo != null) {
            val logoSide = (side * LOGO_FRACTION).toInt()
            val left = (side - logoSide) / 2
            val canvas = Canvas(bitmap)
            // A clear square keeps the logo readable on the pattern.
            val clear = Paint().apply { this.color = if (Color.alpha(backgroundColor) == 0) Color.WHITE else backgroundColor }
            canvas.drawRect(left.toFloat(), left.toFloat(), (left + logoSide).toFloat(), (left + logoSide).toFloat(), clear)
            logo.setBounds(left, left, left + logoSide, left + logoSide)
            logo.draw(canvas)
        }
        return bitmap
    }
}

/**
 * The QR code of [value] as a picture of [size] pixels with [margin] pixels of background around
 * the code, in the colours and with the logo of [theme].
 */
fun createQrCodeBitmap(value: String, theme: QrCodeTheme, size: Int, margin: Int): Bitmap {
    val inner = (size - 2 * margin).coerceAtLeast(1)
    val code = QRCodeEncoder.encode(value, inner, theme.logo, theme.qrCodeColor, theme.qrCodeBackgroundColor)
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(if (Color.alpha(theme.qrCodeBackgroundColor) == 0) Color.WHITE else theme.qrCodeBackgroundColor)
    canvas.drawBitmap(code, margin.toFloat(), margin.toFloat(), null)
    code.recycle()
    return bitmap
}
