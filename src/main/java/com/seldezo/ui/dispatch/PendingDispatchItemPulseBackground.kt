package com.seldezo.ui.dispatch

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.AttrRes
import com.seldezo.core.R
import com.seldezo.ui.CoreUiHelper

/**
 * Extension function that applies a pulse animation to the view background by transitioning between
 * two colors defined using theme attributes (R.attr as base and target colors).
 * Returns the ValueAnimator to allow external cancellation if needed.
 *
 * @param baseAttr Android resource ID reference to the base/initial color attribute.
 * @param targetAttr Android resource ID reference to the target color attribute.
 * @param duration The pulse duration in milliseconds (default: 750).
 * @return The ValueAnimator instance for external lifecycle control.
 * @receiver Target view for background pulse effect.
 */
fun View.startPulseAnimation(
    @AttrRes baseAttr: Int,
    @AttrRes targetAttr: Int,
    duration: Long = DEFAULT_PULSE_DURATION,
): ValueAnimator {
    val baseColor = CoreUiHelper.resolveColorAttr(context, baseAttr)
    val targetColor = CoreUiHelper.resolveColorAttr(context, targetAttr)

    // mutate() keeps color changes from reaching other views that share this drawable's state. The
    // drawable is captured once, so later frames keep writing to it. With no background, every
    // frame falls to setBackgroundColor.
    val bg = background?.mutate()
    return ValueAnimator.ofArgb(baseColor, targetColor).apply {
        this.duration = duration
        // REVERSE with INFINITE runs base→target→base until cancelled. One full pulse takes twice
        // the duration, 1500 ms at the default.
        repeatMode = ValueAnimator.REVERSE
        repeatCount = ValueAnimator.INFINITE
        interpolator = PULSE_INTERPOLATOR
        addUpdateListener { animator ->
            applyAnimatedColor(bg, this@startPulseAnimation, animator)
        }
    }.also { it.start() }
}

private fun applyAnimatedColor(drawable: Drawable?, view: View, animator: ValueAnimator) {
    val animatedColor = animator.animatedValue as Int
    when (drawable) {
        is GradientDrawable -> {
            drawable.setColor(animatedColor)
            view.invalidate()
        }

        is ColorDrawable -> {
            drawable.color = animatedColor
        }

        else -> {
            view.setBackgroundColor(animatedColor)
        }
    }
}

/**
 * Cancels any active animation/pulse on the view and resets it to the given baseline color attribute.
 *
 * @param anim The ValueAnimator instance to cancel, or null if no animation is running.
 * @param settledBaseColor Resource ID reference to the theme color attribute representing the view's base color.
 *                         Default: R.attr.dispatchBackgroundQueueItemBaseColor
 * @receiver Target view to reset.
 */
fun View.settleBackground(
    anim: ValueAnimator?,
    @AttrRes settledBaseColor: Int = R.attr.dispatchBackgroundQueueItemBaseColor,
) {
    // Cancel comes first so a later animation frame cannot overwrite the baseline set below.
    anim?.cancel()
    val baselineRes = CoreUiHelper.resolveColorAttr(context, settledBaseColor)
    // The baseline is applied even when it is transparent, so no pulse color is left on the
    // background.
    run {
        val drawable = background?.mutate()
        when (drawable) {
            is GradientDrawable -> {
                drawable.setColor(baselineRes)
                invalidate()
            }

            is ColorDrawable -> {
                drawable.color = baselineRes
            }

            else -> {
                setBackgroundColor(baselineRes)
            }
        }
    }
}

/*
 *  Uses a quadratic ease-in-out curve for the pulse animation:
 *    - 2x² for the first half
 *    - 4x − 2x² − 1 for the second half
 */
private val PULSE_INTERPOLATOR = object : TimeInterpolator {
    // Worked values: 0.25→0.125, 0.5→0.5, 0.75→0.875, 1→1. Both halves give 0.5 at the midpoint,
    // so the curve is continuous, and f(1−x) = 1−f(x).
    override fun getInterpolation(progress: Float): Float {
        val doubled = 2f * progress
        if (progress < 0.5f) {
            return doubled * progress
        }
        return (4f - doubled) * progress - 1f
    }
}

//
// Default pulse duration in milliseconds
//
private const val DEFAULT_PULSE_DURATION = 750L
