package com.seldezo.ui

import android.animation.ValueAnimator
import android.graphics.drawable.ClipDrawable
import android.view.View
import android.view.animation.LinearInterpolator
import com.seldezo.config.Config
import javax.inject.Inject

/**
 * The fill runs from level 0 to the full level over the emergency button's press duration, the
 * same time after which the emergency countdown starts.
 */
class EmergencyButtonAnimationHelperImpl @Inject constructor(
    private val config: Config,
) : EmergencyButtonAnimationHelper {
    private var drawable: ClipDrawable? = null
    private var animator: ValueAnimator? = null

    override fun attach(drawable: ClipDrawable?) {
        setDrawable(drawable)
    }

    override fun setDrawable(drawable: ClipDrawable?) {
        val level = this.drawable?.level ?: 0
        this.drawable = drawable
        drawable?.level = level
    }

    override fun updateOffsets(frame: View?, drawable: ClipDrawable?) {
        frame ?: return
        drawable ?: return
        if (frame.width > 0 && frame.height > 0) {
            drawable.setBounds(0, 0, frame.width, frame.height)
        }
    }

    override fun startPressAnimation(background: View?) {
        animator?.cancel()
        background?.visibility = View.VISIBLE
        val duration = config.emergencyButtonHardwarePressDurationMs.value.coerceAtLeast(10)
        animator = ValueAnimator.ofInt(0, FULL_LEVEL).apply {
            this.duration = duration.toLong()
            interpolator = LinearInterpolator()
            addUpdateListener { drawable?.level = it.animatedValue as Int }
            start()
        }
    }

    override fun resetAnimation(background: View?, drawable: ClipDrawable?) {
        animator?.cancel()
        animator = null
        drawable?.level = 0
        this.drawable?.level = 0
        background?.invalidate()
    }

    override fun release() {
        animator?.cancel()
        animator = null
        drawable = null
    }

    private companion object {
        /** ClipDrawable's full level. */
        const val FULL_LEVEL = 10000
    }
}
