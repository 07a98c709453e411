/*
 * Flashes a view's background between two colors and reports when the flash ends or is cancelled.
 * It returns the animator so the caller can cancel it.
 */
package com.seldezo.ui

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View

import kotlin.jvm.JvmStatic

object ListItemBackgroundAnimation {

    @JvmStatic
    fun start(
        rootView: View,
        startColor: Int,
        endColor: Int,
        finishedCallback: () -> Unit,
    ): Animator {
        // Four values give three segments, so over 1000 ms the background goes from start to end,
        // back to start, and to end again, each leg taking roughly 333 ms.
        val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor, startColor, endColor)
        colorAnimation.duration = 1000
        colorAnimation.repeatCount = 0
        colorAnimation.addUpdateListener {
            rootView.setBackgroundColor(it.animatedValue as Int)
        }
        colorAnimation.start()
        colorAnimation.addListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            // End and cancel are handled alike: listeners added through addListener, this one
            // included, are removed before finishedCallback runs.
            override fun onAnimationEnd(animator: Animator) {
                colorAnimation.removeAllListeners()
                finishedCallback.invoke()
            }

            override fun onAnimationCancel(animator: Animator) {
                colorAnimation.removeAllListeners()
                finishedCallback.invoke()
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })
        return colorAnimation
    }
}
