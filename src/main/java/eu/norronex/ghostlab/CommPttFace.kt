/*
 * Draws a round button face with a centred mark drawable and two lines of text bent along arcs
 * around it: a fixed label across the top and the instruction across the bottom. Alpha and colour
 * filter are applied to both the text paint and the mark.
 */
package eu.norronex.ghostlab

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import kotlin.math.PI
import kotlin.math.min

class CommPttFace(private val mark: Drawable?, private val instruction: String) : Drawable() {
    private val pen = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFD2F2FC.toInt()
        typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)
    }
    private val arc = Path()

    override fun draw(canvas: Canvas) {
        // The radius is half the shorter side, so the face stays circular in non-square bounds,
        // and empty bounds draw nothing.
        val radius = min(bounds.width(), bounds.height()) / 2f
        if (radius <= 0f) return

        val cx = bounds.exactCenterX()
        val cy = bounds.exactCenterY()
        val logoRadius = radius * 0.42f
        mark?.setBounds(
            (cx - logoRadius).toInt(),
            (cy - logoRadius).toInt(),
            (cx + logoRadius).toInt(),
            (cy + logoRadius).toInt(),
        )
        mark?.draw(canvas)
        // A start of 180° with a +180 sweep runs clockwise over the top, while the next call's
        // -180 sweep runs under the bottom, so both texts read left to right.
        drawText(cx, cy, canvas, "ACMEGUARD", radius * 0.75f, 180f, 180f, radius * 0.13f)
        drawText(cx, cy, canvas, instruction, radius * 0.84f, 180f, -180f, radius * 0.092f)
    }

    private fun drawText(
        cx: Float,
        cy: Float,
        canvas: Canvas,
        text: String,
        r: Float,
        start: Float,
        sweep: Float,
        size: Float,
    ) {
        pen.textSize = size
        // The usable path is half the circle's circumference; for example, r=100 gives about 314
        // px.
        val length = (PI * r).toFloat()
        val width = pen.measureText(text)
        // Text wider than 90% of the arc is scaled down to fit, and the horizontal offset below
        // then centres it along the arc.
        if (width > length * 0.9f) pen.textSize *= length * 0.9f / width
        arc.reset()
        arc.addArc(RectF(cx - r, cy - r, cx + r, cy + r), start, sweep)
        canvas.drawTextOnPath(
            text,
            arc,
            (length - pen.measureText(text)) / 2f,
            0f,
            pen,
        )
    }

    override fun setAlpha(alpha: Int) {
        pen.alpha = alpha
        mark?.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(filter: ColorFilter?) {
        pen.colorFilter = filter
        mark?.colorFilter = filter
        invalidateSelf()
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
