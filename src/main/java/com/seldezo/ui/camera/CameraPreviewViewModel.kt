/*
 * Backs the camera preview screen by reading and writing captured images, results and captions,
 * all kept in the injected ImagePasser and keyed by id. The computed properties query the
 * ImagePasser on each access, so they show its current contents. selectedId is the only local
 * state. The caption and image getters and both caption writers use it as their key.
 */
package com.seldezo.ui.camera

import dagger.hilt.android.lifecycle.HiltViewModel
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.lifecycle.ViewModel
import com.seldezo.ui.UiHelper
import com.seldezo.ui.camera.utils.CameraImage
import com.seldezo.ui.camera.utils.CaptionImage
import com.seldezo.ui.camera.utils.CaptionText
import com.seldezo.ui.camera.utils.CaptionUtils
import com.seldezo.ui.camera.utils.ImagePasser
import javax.inject.Inject

@HiltViewModel
class CameraPreviewViewModel @Inject constructor(private val imagePasser: ImagePasser) : ViewModel() {
    val items: List<Pair<String, Bitmap?>>
        get() = imagePasser.getCameraImages().map { Pair(it.key, it.value?.bitmap) }

    val selectedCaption: CaptionText?
        get() = imagePasser.getCaptionText(selectedId)

    val selectedImage: CameraImage?
        get() = imagePasser.getCameraImage(selectedId)

    val imageCount: Int
        get() = imagePasser.getCameraImages().size

    val lastId: String?
        get() = imagePasser.getCameraImages().keys.lastOrNull()

    var selectedId: String? = null

    fun createRequestId() = imagePasser.createRequestId()

    /**
     * The id list is copied before the removals so the neighbour can still be found. For ids a, b,
     * c, removing c gives index 2; nothing is at 3, so b is returned. An absent id gives index -1,
     * which returns the first id.
     */
    fun removeAndSelectNext(oldResultId: String): String? {
        val ids = imagePasser.getCameraImages().keys.toList()
        imagePasser.removeCameraImage(oldResultId)
        imagePasser.removeCameraResult(oldResultId)
        imagePasser.removeCaptionText(oldResultId)
        val index = ids.indexOf(oldResultId)
        return ids.getOrNull(index + 1) ?: ids.getOrNull(index - 1)
    }

    fun discardCapture(requestId: String) {
        imagePasser.finishRequest(requestId, false, true)
    }

    fun acceptCapture(requestId: String) {
        imagePasser.finishRequest(requestId, true, false)
    }

    fun hasSelection() = !selectedId.isNullOrBlank()

    fun updateCaption(text: String?, enabled: Boolean, positionY: Float) {
        imagePasser.putCaptionText(selectedId, text, enabled, positionY)
    }

    /**
     * A blank caption is stored as disabled. Otherwise the enabled flag is kept, and if the
     * position moved while enabled, the caption view is rendered to a bitmap and stored with a
     * pixel offset in the image.
     */
    fun saveCaption(recalculatePosition: Boolean, positionChanged: Boolean,
                    imageView: ImageView, captionView: CaptionView
    ) {
        val captionText = imagePasser.getCaptionText(selectedId) ?: return
        val text = captionView.text?.toString()
        val positionY = if (recalculatePosition)
            CaptionUtils.toRelativeY(null, imageView, captionView)
        else captionText.positionY
        if (text.isNullOrBlank()) {
            imagePasser.putCaptionText(selectedId, text, false, positionY)
        } else {
            imagePasser.putCaptionText(selectedId, text, captionText.isEnabled, positionY)
            if (positionChanged && captionText.isEnabled) {
                val bitmap = UiHelper.viewToBitmap(captionView)
                val imageBitmap = selectedImage?.bitmap
                if (bitmap != null && imageBitmap != null) {
                    // The relative position is scaled to image pixels, then moved up by the
                    // caption's height in image pixels times the same fraction. With positionY
                    // 0.5, image height 1000, view height 500 and a caption bitmap 100 tall, yy is
                    // 500 - 100*2*0.5 = 400.
                    val yy = (positionY * imageBitmap.height) -
                            (bitmap.height.toFloat() * (imageBitmap.height.toFloat() / imageView.height.toFloat())) *
                            positionY.toFloat()
                    imagePasser.putCaptionImage(selectedId, CaptionImage(bitmap, yy.toInt()))
                }
            }
        }
    }
}
