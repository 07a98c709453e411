package com.seldezo.ui

import android.graphics.drawable.ClipDrawable
import android.view.View

/**
 * Fills the clip layer of the emergency button while it is held, so the user sees how long is
 * left before the emergency starts.
 */
interface EmergencyButtonAnimationHelper {
    /** Starts using the clip layer of the current layout. */
    fun attach(drawable: ClipDrawable?)

    fun setDrawable(drawable: ClipDrawable?)

    /** Lays the clip layer out over the frame that holds the button. */
    fun updateOffsets(frame: View?, drawable: ClipDrawable?)

    /** The button went down: the fill runs for the hold time. */
    fun startPressAnimation(background: View?)

    /** The button went up or the press was cancelled: the fill is emptied. */
    fun resetAnimation(background: View?, drawable: ClipDrawable?)

    fun release()
}
