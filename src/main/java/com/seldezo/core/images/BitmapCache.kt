/*
 * Keeps bitmaps, nulls included, under a string key made from id, colors, blur size and size, with
 * every read, write and clear locked on the map.
 */
package com.seldezo.core.images

import android.graphics.Bitmap

/**
 * A cache for bitmaps.
 */
class BitmapCache {
    private val cache = HashMap<String, Bitmap?>()

    fun get(id: Int, color: Int, blurColor: Int, blurSize: Float, size: Int): Bitmap? {
        synchronized(cache) {
            // A missing key and a stored null both return null.
            return cache[(createId(id, color, blurColor, blurSize, size))]
        }
    }

    fun put(id: Int, color: Int, blurColor: Int, blurSize: Float, size: Int, bitmap: Bitmap?) {
        synchronized(cache) {
            cache[createId(id, color, blurColor, blurSize, size)] = bitmap
        }
    }

    fun reset() {
        synchronized(cache) {
            cache.clear()
        }
    }

    private fun createId(id: Int, color: Int, blurColor: Int, blurSize: Float, size: Int): String {
        // Blur size is rounded to one decimal, so 2.04f and 1.96f share an entry; id 7, colors 0,
        // 2.04f, size 48 give "7-0-0-2.0-48".
        return "${id}-${color}-${blurColor}-${String.format("%.1f", blurSize)}-$size"
    }
}
