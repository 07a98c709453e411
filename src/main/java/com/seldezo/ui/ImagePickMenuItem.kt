package com.seldezo.ui

import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import com.seldezo.R

/**
 * The entries of the image picker's menu.
 */
sealed class ImagePickMenuItem(
    id: Int,
    textKey: String? = null,
    textString: CharSequence? = null,
    image: String? = null,
    imageDrawable: Drawable? = null,
) : ContextMenuItem(id, textKey, textString, image = image, imageDrawable = imageDrawable) {

    data object Camera : ImagePickMenuItem(R.id.menu_send_camera_photo, "menu_send_image_camera", image = "ic_camera")

    data object Gallery : ImagePickMenuItem(R.id.menu_send_library_photo, "menu_send_image_library", image = "ic_gallery")

    /** An item that the caller adds; [index] is its index among the caller's extra items. */
    class Extra(index: Int, title: String, icon: Drawable?) :
        ImagePickMenuItem(index, textString = title, imageDrawable = icon)

    /** Another app that can take or pick the image. */
    class Intent(val activityInfo: ActivityInfo, label: String, icon: Drawable?) :
        ImagePickMenuItem(activityInfo.hashCode(), textString = label, imageDrawable = icon)
}
