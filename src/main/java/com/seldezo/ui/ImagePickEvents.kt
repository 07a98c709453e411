package com.seldezo.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.seldezo.events.Event

/**
 * The caller of the image picker (ImagePickActivity): what to offer and what to do with the
 * images picked. Everything but [onImage] has a default.
 */
interface ImagePickEvents {
    /**
     * An image picked.
     *
     * @param camera True when it was just taken with the camera.
     * @param timeTaken When the photo was taken, from its EXIF data; 0 when unknown.
     * @param imageIndex Its index among the images picked at once.
     * @param multiImageSize How many images were picked at once.
     */
    class ImageBundle @JvmOverloads constructor(
        @JvmField val bitmap: Bitmap,
        @JvmField val camera: Boolean,
        @JvmField val timeTaken: Long,
        @JvmField val imageIndex: Int,
        @JvmField val multiImageSize: Int,
        /** Whether the user added a caption in the picker. */
        @JvmField var captionAdded: Boolean = false,
        /** Whether the user edited (cropped or rotated) the image in the picker. */
        @JvmField var imageCropped: Boolean = false,
    )

    /** The activity that the picker reports to, if it should act on it directly. */
    val activity: Activity?
        get() = null

    /** The most images that can be picked at once. */
    val maxImages: Int
        get() = 1

    /** Whether the picker listens to PttBus events ([processEvent]). */
    val monitorEvents: Boolean
        get() = false

    /** Whether the picker's items can be used now. */
    val itemsEnabled: Boolean
        get() = true

    /** The title of the app chooser. */
    val title: CharSequence?
        get() = null

    val type: ImagePickType
        get() = ImagePickType.BROWSE_AND_CAMERA

    /** The longest side, in pixels, that picked images are scaled down to. */
    val sideSize: Int
        get() = 960

    /** The number of extra items (such as "delete picture") offered beside the sources. */
    val extraCount: Int
        get() = 0

    /** Returns true when the event changes what the picker should offer. */
    fun processEvent(event: Event): Boolean = false

    fun setForceResume(value: Boolean) {
    }

    fun showToast(text: CharSequence) {
    }

    fun canSaveCameraPhoto(): Boolean = true

    /** True when only the camera is offered (for a profile picture). */
    fun profileOnly(): Boolean = false

    fun getExtraName(index: Int): CharSequence? = null

    fun getExtraImage(index: Int): Drawable? = null

    fun onExtraClicked(index: Int) {
    }

    /** Returns true when the images were taken care of. */
    fun onImage(vararg images: ImageBundle): Boolean

    /** The images couldn't be read. */
    fun onError() {
    }
}
