package com.seldezo.ui

import com.seldezo.ui.profile.ProfileImageFormatterImpl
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
        val formatter = ProfileImageFormatterImpl(activity.logger)
        val large = formatter.formatLargeImage(bundle.bitmap)
        val small = large?.let { formatter.formatSmallImage(bundle.bitmap) }
        if (small == null) {
            onError(activity._locale.optString("profile_error_picture_resize"))
            return
        }
        ProfileImageListener.imageSelected(large, small)
    }
}
