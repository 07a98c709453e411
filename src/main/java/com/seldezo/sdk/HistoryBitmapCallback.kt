/*
 * Turns history image events into one bitmap callback: an error reports null, byte data is decoded
 * into a Bitmap, and referenced images are ignored.
 */
package com.seldezo.sdk

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.seldezo.core.images.ReferencedImage
import com.seldezo.history.HistoryImageEvents

internal class HistoryBitmapCallback(private val callback: (Bitmap?) -> Unit) : HistoryImageEvents {

    override fun onHistoryItemImageError(id: String, large: Boolean) {
        callback(null)
    }

    override fun onHistoryItemImageReady(id: String, image: ReferencedImage, large: Boolean) = Unit

    override fun onHistoryItemImageReady(id: String, data: ByteArray?, large: Boolean, path: String) {
        // Null data triggers no callback at all, unlike an error; undecodable bytes make
        // BitmapFactory pass null.
        data?.let {
            callback(BitmapFactory.decodeByteArray(it, 0, it.size))
        }
    }

    override fun onHistoryItemImageCheck(id: String, large: Boolean): Boolean = true
}
