package com.seldezo.history.summaries.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.TypedValue

/**
 * The background of a bottom sheet: rounded top corners and a drag handle centred at the top.
 */
class BottomSheetBackgroundDrawable(
    backgroundColor: Int,
    private val cornerRadius: Int,
    private val dragHandleWidth: Float,
    context: Context
) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = backgroundColor }
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = backgroundColor xor HANDLE_CONTRAST
        strokeWidth = dragHandleWidth
        strokeCap = Paint.Cap.ROUND
    }
    private val density = context.resources.displayMetrics
    private val path = Path()

    override fun draw(canvas: Canvas) {
        val b = bounds
        val r = cornerRadius.toFloat()
        path.reset()
        path.addRoundRect(
            RectF(b),
            floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f),
            Path.Direction.CW
        )
        canvas.drawPath(path, paint)
        val handleLength = dp(32f)
        val y = b.top + dp(12f)
        canvas.drawLine(b.exactCenterX() - handleLength / 2, y, b.exactCenterX() + handleLength / 2, y, handlePaint)
    }

    private fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, density)

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        handlePaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    private companion object {
        // Flips the colour channels enough to set the handle off the background.
        const val HANDLE_CONTRAST = 0x00606060
    }
}
