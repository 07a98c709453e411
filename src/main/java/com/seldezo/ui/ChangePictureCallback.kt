package com.seldezo.ui

import com.seldezo.platform.Utils
import java.util.function.Consumer

/**
 * Turns the picture picked for the profile into its large (640 px, up to 150 KB) and small
 * (160 px, up to 20 KB) JPEG images and hands them to the profile screen through
 * [ProfileImageListener]; [onError] gets the text of a failure.
 */
class ChangePictureCallback(
    private val onError: (CharSequence) -> Unit,
    private val helper: MeshUserProfileHelper,
) : Consumer<ImagePickEvents.ImageBundle?> {

    override fun accept(bundle: ImagePickEvents.ImageBundle?) {
        bundle ?: return
        val activity = helper.activityRef.get() ?: return
        val logger = activity.logger
        val error = activity._locale.optString("profile_error_picture_resize")
        val square = Utils.cropToSquare(bundle.bitmap, logger)
        if (square == null) {
            onError(error)
            return
        }
        try {
            val large = Utils.scaleBitmap(square, logger, 640, true)
            if (large == null) {
                onError(error)
                return
            }
            val largeBytes = Utils.compressToJpeg(large, logger, 150 * 1024)
            if (large !== square) {
                large.recycle()
            }
            val small = Utils.scaleBitmap(square, logger, 160, true)
            if (small == null) {
                onError(error)
                return
            }
            val smallBytes = Utils.compressToJpeg(small, logger, 20 * 1024)
            if (small !== square) {
                small.recycle()
            }
            ProfileImageListener.imageSelected(largeBytes, smallBytes)
        } finally {
            if (square !== bundle.bitmap) {
                square.recycle()
            }
        }
    }
}
