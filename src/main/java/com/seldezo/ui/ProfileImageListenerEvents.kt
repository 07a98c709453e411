package com.seldezo.ui

/**
 * Told of a new profile picture chosen in the image picker, or of the picture deleted.
 */
interface ProfileImageListenerEvents {
    fun onProfileImagesChanged(largeImageBytes: ByteArray?, smallImageBytes: ByteArray?)

    fun onProfileReset()
}
