package com.seldezo.ui.shareddevicesplugin

import android.graphics.Bitmap

/**
 * Told when the shift photo changes: the new picture, or null when it was removed, and whether it
 * was taken with the camera rather than picked from the gallery.
 */
fun interface OnBitmapChangeListener {
    fun onBitmapChanged(bitmap: Bitmap?, fromCamera: Boolean)
}
