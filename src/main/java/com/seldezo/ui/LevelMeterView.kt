/*
 * Draws a row of seven equal bars across the view's width. The leftmost bars are filled in the
 * active color, in proportion to the current level relative to a slowly decaying peak. Each
 * constructor applies theme colors to the two paints through setup. Setting level schedules a
 * redraw, and onDraw both updates the peak and paints the bars.
 */
package com.seldezo.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.seldezo.core.R

import kotlin.math.max

/**
 * A horizonal level meter.
 */
class LevelMeterView : View {
    constructor(context: Context) : super(context) {
        setup(context)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        setup(context)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        setup(context)
    }

    /**
     * The current level.
     */
    var level: Float = 0.0f
        set(value) {
            field = value
            // Each assignment schedules a redraw, and every draw moves maxLevel, so the peak
            // decays once per draw rather than per unit of time.
            invalidate()
        }

    private val activePaint = Paint()
    private val inactivePaint = Paint()
    /**
     * Running peak used to scale the bars: it is raised to the level when the level exceeds it,
     * and otherwise multiplied by 0.9 on each draw. For example, a peak of 20 becomes 18 after one
     * draw at a lower level.
     */
    private var maxLevel = 1.0f

    /**
     * Resolves resourceOverride against the theme, or defaultValue when it is null, and returns
     * the resolved data. If nothing resolves, the color of the defaultValue resource is returned.
     */
    private fun extractColorFromTheme(context: Context?, resourceOverride: Int?, defaultValue: Int): Int {
        val fetchedColor = TypedValue()
        if (context?.theme?.resolveAttribute(resourceOverride ?: defaultValue, fetchedColor, true) == true) {
            return fetchedColor.data
        }
        return context?.resources?.getColor(defaultValue) ?: defaultValue
    }

    private fun setup(context: Context) {
        activePaint.style = Paint.Style.FILL_AND_STROKE
        activePaint.color = extractColorFromTheme(context, R.attr.levelMeterActiveColor, R.color.G60)

        inactivePaint.style = Paint.Style.FILL_AND_STROKE
        inactivePaint.color = extractColorFromTheme(context, R.attr.levelMeterInactiveColor, R.color.G50)
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Seven bars with half-width gaps span ten bar widths
        val barWidth = width / 10f
        val barSpacing = barWidth / 2f
        if (level > maxLevel) maxLevel = level else maxLevel *= 0.9f
        // Each bar stands for at least 1 unit. With a peak of 14 a bar is 2 units, so level 7
        // gives active 3.5 and the loop below fills bars 0 to 3. Any peak under 7 leaves one unit
        // per bar.
        val levelPerBar = max(1f, max(1f, maxLevel) / BAR_COUNT)
        val active = level / levelPerBar
        var i = 0
        while (i < active) {
            val x = (barWidth + barSpacing) * i
            canvas.drawRect(x, 0f, x + barWidth, height.toFloat(), activePaint)
            i++
        }
        // The remaining positions up to seven are drawn inactive, continuing from the index where
        // the active loop stopped.
        while (i < BAR_COUNT) {
            val x = (barWidth + barSpacing) * i
            canvas.drawRect(x, 0f, x + barWidth, height.toFloat(), inactivePaint)
            i++
        }
    }

    companion object {
        private const val BAR_COUNT = 7
    }
}
