/*
 * Material button that shows an animated icon while showProgress is true. Setting the flag to
 * false stores the current icon, if it is an AnimationDrawable, and clears it; setting it to true
 * puts that drawable back and restarts it. Window attach and detach start and stop the animation
 * to match the flag.
 */
package com.seldezo.ui

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

class ProgressButton : MaterialButton {
    private var progressDrawable: AnimationDrawable? = null

    var showProgress = false
    set(value) {
        if (value) {
            // Setting true before any false has stored a drawable shows nothing, because
            // progressDrawable is still null.
            if (progressDrawable != null) {
                icon = progressDrawable
                progressDrawable?.apply {
                    // Stopping before starting makes the animation begin again from its first
                    // frame.
                    stop()
                    start()
                }
            }
        } else {
            if (progressDrawable == null) {
                progressDrawable = icon as? AnimationDrawable
            }
            icon = null
        }
        field = value
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        progressDrawable?.stop()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (showProgress) {
            progressDrawable?.start()
        }
    }
}
