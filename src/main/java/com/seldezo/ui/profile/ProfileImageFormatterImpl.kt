package com.seldezo.ui.profile

import android.graphics.Bitmap
import com.seldezo.core.Logger
import com.seldezo.platform.Utils

/**
 * Turns a picked picture into the two JPEG sizes a profile keeps: a 640 px square picture of at
 * most 150 KB and a 160 px square thumbnail of at most 20 KB. The picture is cropped to its
 * center square first. Null when the picture can't be converted.
 */
class ProfileImageFormatterImpl(
    private val logger: Logger,
) {
    fun formatLargeImage(source: Bitmap): ByteArray? = format(source, LARGE_SIZE, LARGE_MAX_BYTES)

    fun formatSmallImage(source: Bitmap): ByteArray? = format(source, SMALL_SIZE, SMALL_MAX_BYTES)

    /** The small image, as shown on a shift's badge; null without a picture. */
    fun toBadgeImage(source: Bitmap?): ByteArray? = source?.let { formatSmallImage(it) }

    /** The large image, as shown in lists and profiles; null without a picture. */
    fun toListImage(source: Bitmap?): ByteArray? = source?.let { formatLargeImage(it) }

    private fun format(source: Bitmap, size: Int, maxBytes: Int): ByteArray? {
        val square = Utils.cropToSquare(source, logger) ?: return null
        try {
            val scaled = Utils.scaleBitmap(square, logger, size, true) ?: return null
            try {
                return Utils.compressToJpeg(scaled, logger, maxBytes)
            } finally {
                if (scaled !== square) {
                    scaled.recycle()
                }
            }
        } catch (e: Throwable) {
            logger.writeError("(PROFILE) Can't format the profile picture", e)
            return null
        } finally {
            if (square !== source) {
                square.recycle()
            }
        }
    }

    private companion object {
        const val LARGE_SIZE = 640
        const val LARGE_MAX_BYTES = 150 * 1024
        const val SMALL_SIZE = 160
        const val SMALL_MAX_BYTES = 20 * 1024
    }
}
