/*
 * Wraps a drawable and pulses its tint's alpha while it is visible. The constructor splits the
 * tint's alpha into a fixed base part and a variable part, then applies the full tint. Becoming
 * visible starts an endlessly repeating animator rising to π, whose updates set the alpha to base
 * plus variable times the sine of the value. Becoming invisible cancels and drops it.
 */
package com.seldezo.core.images

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat
import kotlin.math.PI
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

@Suppress("LeakingThis")
class GlowTintDrawable(
    drawable: Drawable,
    tint: Int,
    baseAlpha: Float,
    val duration: Int
) : DrawableWrapperCompat(drawable), ValueAnimator.AnimatorUpdateListener {
    private val baseAlphaValue: Int
    private val variableAlphaValue: Int
    private val redValue: Int
    private val greenValue: Int
    private val blueValue: Int
    private var animation: AnimatorSet? = null

    init {
        // baseAlpha is clamped to 0..1; tint alpha 200 with 0.5 gives base 100 and variable 100,
        // so the alpha swings between 100 and 200.
        baseAlphaValue = ((Color.alpha(tint).toFloat()) * (max(0f, min(1f, baseAlpha)))).toInt()
        variableAlphaValue = Color.alpha(tint) - baseAlphaValue
        redValue = Color.red(tint)
        greenValue = Color.green(tint)
        blueValue = Color.blue(tint)
        setTint(tint)
    }

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val v = valueAnimator.animatedValue
        // Non-Float values leave the tint unchanged.
        if (v is Float) {
            val f = v.toFloat()
            val sinf = sin(f)
            val a = baseAlphaValue + (variableAlphaValue.toFloat() * sinf).toInt()
            val c = Color.argb(a, redValue, greenValue, blueValue)
            setTint(c)
        }
    }

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        val changed = super.setVisible(visible, restart)
        // The null check stops repeated visible calls from starting a second animator.
        if (visible && animation == null) {
            val a = AnimatorSet()
            val animator = ValueAnimator.ofFloat(PI.toFloat())
                    .setDuration(duration.toLong())
            animator.currentPlayTime = SystemClock.elapsedRealtime()
            animator.repeatCount = ValueAnimator.INFINITE
            animator.addUpdateListener(this)
            a.play(animator)
            a.start()
            animation = a
        } else if (!visible) {
            animation?.let {
                it.cancel()
                animation = null
            }
        }
        return changed
    }
}
