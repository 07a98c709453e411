/*
 * Decodes an image file with a power-of-two subsample so its longer side lands at or under a limit
 * of 1600 by default. decode reads the bounds first, then decodes with the sample from sampleSize.
 */
package eu.norronex.ghostlab

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

object CommMediaImages {
    fun sampleSize(width: Int, height: Int, maxSide: Int = 1600): Int {
        if (width <= 0 || height <= 0 || maxSide <= 0) throw IllegalArgumentException("MEDIA_IMAGE_DECODE_FAILED")
        var sample = 1
        // Integer division with doubling: for 5000×3000, 5000/2=2500 is still too large, while
        // 5000/4=1250 fits, giving sample 4.
        while (maxOf(width, height) / sample > maxSide) sample *= 2
        return sample
    }

    fun options(width: Int, height: Int, maxSide: Int = 1600) =
        BitmapFactory.Options().apply { inSampleSize = sampleSize(width, height, maxSide) }

    fun decode(file: File, maxSide: Int = 1600): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true; inSampleSize = 1 }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        // An unreadable header leaves non-positive bounds, so sampleSize throws before the full
        // decode runs.
        return BitmapFactory.decodeFile(file.absolutePath, options(bounds.outWidth, bounds.outHeight, maxSide))
            ?: throw IllegalStateException("MEDIA_IMAGE_DECODE_FAILED")
    }
}
