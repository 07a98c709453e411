package com.seldezo.ui

import android.graphics.Bitmap
import android.graphics.Canvas

/**
 * Bitmap operations.
 */
object BitmapHelper {
    /**
     * A copy of [bitmap] drawn over a solid [color]; null when the copy can't be made.
     */
    @JvmStatic
    fun addSolidBackground(bitmap: Bitmap, color: Int): Bitmap? {
        return try {
            val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            canvas.drawColor(color)
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            result
        } catch (t: Throwable) {
            null
        }
    }
}
