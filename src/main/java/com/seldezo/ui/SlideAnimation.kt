package com.seldezo.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

class SlideAnimation {
    /**
     * Listeners are removed before cancel. Otherwise cancel would run onAnimationEnd, which
     * changes visibility and restores the height.
     */
    fun cancel() {
        animator.removeAllUpdateListeners()
        animator.removeAllListeners()
        animator.cancel()
    }

    private val animator: ValueAnimator

    private constructor(animator: ValueAnimator) {
        this.animator = animator
    }

    companion object {
        // Duration of the animation
        private const val ANIMATION_DURATION_MS = 200L

        private fun setHeight(view: View, height: Int) {
            // The layout is changed only when the height differs, and requestLayout is skipped if
            // a layout is already pending.
            if (height != view.layoutParams.height) {
                view.layoutParams.height = height
                if (!view.isLayoutRequested) {
                    view.requestLayout()
                }
            }
        }

        fun slideDownIn(
            currentView: View,
            obscuredView: View? = null
        ): SlideAnimation {
            // set layout params to wrap content
            setHeight(currentView, ViewGroup.LayoutParams.WRAP_CONTENT)

            // measure final height of the view
            val wMeasureSpec = View.MeasureSpec.makeMeasureSpec((currentView.parent as View).width, View.MeasureSpec.EXACTLY)
            // Exact parent width and unspecified height give the view's natural height. The parent
            // must be a View that has been laid out, or its width is 0.
            val hMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            currentView.measure(wMeasureSpec, hMeasureSpec)

            // set animator for updating the view height
            val animator = ValueAnimator.ofInt(0, currentView.measuredHeight)
            animator.duration = ANIMATION_DURATION_MS
            animator.interpolator = DecelerateInterpolator()

            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // hide the covered view and let the view size itself again
                    obscuredView?.visibility = View.GONE
                    // The view returns to WRAP_CONTENT so it can resize later when its content
                    // changes.
                    setHeight(currentView, ViewGroup.LayoutParams.WRAP_CONTENT)
                    animator.removeAllUpdateListeners()
                }
            })
            animator.addUpdateListener {
                val value = it.animatedValue as Int
                setHeight(currentView, value)
            }

            // set the view to zero height and show it
            setHeight(currentView, 0)
            // The view becomes visible only after its height is 0, so it never shows at full size.
            currentView.visibility = View.VISIBLE
            animator.start()

            return SlideAnimation(animator)
        }

        fun slideUpOut(
            currentView: View,
            obscuredView: View? = null
        ): SlideAnimation {
            // store the finel height of the view
            val finalHeight = currentView.layoutParams.height

            // set up animator for changing the view height
            val animator = ValueAnimator.ofInt(currentView.measuredHeight, 0)
            // The animation starts from the last measured height. The layout height saved before
            // it is restored at the end.
            animator.duration = ANIMATION_DURATION_MS
            animator.interpolator = DecelerateInterpolator()
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // hide the view, restore its height and show the covered view
                    currentView.visibility = View.GONE
                    // Restoring the height lets the view show at its earlier size when made
                    // visible again.
                    setHeight(currentView, finalHeight)
                    animator.removeAllUpdateListeners()
                    // The covered view is shown only after this view is gone.
                    obscuredView?.visibility = View.VISIBLE
                }
            })
            animator.addUpdateListener {
                val value = it.animatedValue as Int
                setHeight(currentView, value)
            }

            // start the animation
            animator.start()

            return SlideAnimation(animator)
        }
    }
}
