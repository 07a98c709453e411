/*
 * Converts a caption's vertical position between screen pixels and a fraction of the area where
 * the caption may sit over an image view, and places the caption inside that area. Every method
 * first computes that area with computeCaptionBounds, which depends on the view's current screen
 * location and the caption's height.
 */
package com.seldezo.ui.camera.utils

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.seldezo.ui.UiHelper
import kotlin.math.abs

internal object CaptionUtils {
    private fun computeCaptionBounds(boundView: ImageView, captionView: View): Rect {
        val xy = IntArray(2)
        boundView.getLocationOnScreen(xy)
        val bounds = UiHelper.getImageBounds(boundView)
        val left = bounds[0]
        val top = xy[1] + bounds[1]
        val right = bounds[2]
        // Subtracting the caption height makes bottom the lowest top edge the caption is allowed.
        val bottom = top + bounds[3] - captionView.height
        return Rect(left, top, right, bottom)
    }

    fun placeCaption(positionY: Int, boundView: ImageView, captionView: View) {
        val bounds = computeCaptionBounds(boundView, captionView)
        // Positions outside the area are clamped to its nearest edge.
        val y = when {
            positionY < bounds.top -> bounds.top
            positionY > bounds.bottom -> bounds.bottom
            else -> positionY
        }

        val layoutParams = captionView.layoutParams as? ConstraintLayout.LayoutParams

        layoutParams?.topMargin = y
        layoutParams?.marginStart = bounds.left
        layoutParams?.marginEnd = bounds.left
        captionView.layoutParams = layoutParams
    }

    fun toAbsoluteY(relativePos: Float, boundView: ImageView, captionView: View): Float {
        val bounds = computeCaptionBounds(boundView, captionView)
        return bounds.top + (bounds.bottom - bounds.top) * relativePos
    }

    fun toRelativeY(absolutePos: Float?, boundView: ImageView, captionView: View): Float {
        // Without an explicit position, the caption's current on-screen Y is used
        val y = absolutePos?.toInt() ?: run {
            val xy = IntArray(2)
            captionView.getLocationOnScreen(xy)
            xy[1]
        }
        val bounds = computeCaptionBounds(boundView, captionView)
        // For top 200, bottom 700 and y 450, the result is 250 / 500 = 0.5; toAbsoluteY maps 0.5
        // back to 450.
        return abs(y - bounds.top).toFloat() / bounds.height().toFloat()
    }
}
