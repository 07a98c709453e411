/*
 * Custom view that strokes one of three small icons (tower, chat bubble or radio button) in a
 * 100×100 coordinate space scaled to the view's shorter side. Changing kind or checked redraws it.
 * Only the radio form uses checked, dimming its colour when unchecked and filling a centre dot
 * when checked.
 */
package eu.norronex.ghostlab

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import kotlin.math.min

class CommRadioGlyph(context: Context, initialKind: Kind) : View(context) {
    enum class Kind { TOWER, CHAT, RADIO }

    var kind: Kind = initialKind
        set(value) {
            field = value
            invalidate()
        }

    var checked = false
        set(value) {
            field = value
            invalidate()
        }

    private val pen = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF47E1F3.toInt()
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        style = Paint.Style.STROKE
        strokeWidth = 6f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = min(width, height).toFloat()
        if (size <= 0f) return

        canvas.save()
        // Centres the largest square and scales it so all drawing below uses 0–100 units; for
        // example, a 200×300 view gets a 2× scale and is shifted 50 px down.
        canvas.translate((width - size) / 2f, (height - size) / 2f)
        canvas.scale(size / 100f, size / 100f)
        pen.color = when {
            kind == Kind.RADIO && !checked -> 0xFFB8D0E1.toInt()
            else -> 0xFF45DEF2.toInt()
        }
        // Style and width are reset on each draw because the CHAT and RADIO branches leave the pen
        // filled or thicker.
        pen.style = Paint.Style.STROKE
        pen.strokeWidth = 6f

        when (kind) {
            Kind.TOWER -> {
                canvas.drawCircle(50f, 33f, 5f, pen)
                canvas.drawLine(50f, 39f, 25f, 90f, pen)
                canvas.drawLine(50f, 39f, 75f, 90f, pen)
                canvas.drawLine(35f, 70f, 65f, 70f, pen)
                canvas.drawPath(Path().apply {
                    moveTo(34f, 21f)
                    quadTo(20f, 33f, 34f, 47f)
                    moveTo(66f, 21f)
                    quadTo(80f, 33f, 66f, 47f)
                }, pen)
                // A second, wider pair of mirrored arcs sits around the mast top.
                canvas.drawPath(Path().apply {
                    moveTo(23f, 9f)
                    quadTo(2f, 34f, 22f, 56f)
                    moveTo(77f, 9f)
                    quadTo(98f, 34f, 78f, 56f)
                }, pen)
            }
            Kind.CHAT -> {
                canvas.drawRoundRect(RectF(12f, 23f, 88f, 75f), 14f, 14f, pen)
                canvas.drawPath(Path().apply {
                    moveTo(28f, 74f)
                    lineTo(26f, 90f)
                    lineTo(48f, 75f)
                }, pen)
                // Switching to fill makes the three dots solid.
                pen.style = Paint.Style.FILL
                listOf(35f, 50f, 65f).forEach { canvas.drawCircle(it, 49f, 4f, pen) }
            }
            Kind.RADIO -> {
                pen.strokeWidth = 8f
                canvas.drawCircle(50f, 50f, 35f, pen)
                if (checked) {
                    pen.style = Paint.Style.FILL
                    canvas.drawCircle(50f, 50f, 20f, pen)
                }
            }
        }
        canvas.restore()
    }
}
