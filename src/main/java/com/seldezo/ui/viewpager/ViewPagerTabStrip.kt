package com.seldezo.ui.viewpager

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue

/**
 * ViewGroup which represents a set of horizontally-aligned tab views with a customizable indicator
 *
 */
class ViewPagerTabStrip: ViewPagerTitleStrip {

    companion object {
        /** Default indicator height (2dp) */
        const val DEFAULT_INDICATOR_HEIGHT = 2f
        /** Text color and text size attributes */
        val textAttrs = intArrayOf(android.R.attr.textColor, android.R.attr.textSize)
    }

    /** Proxy field for indicator height */
    var indicatorHeight : Float = 0f
    /** Proxy field for indicator color */
    private var indicatorColor : Int = 0
    /** Proxy field for index of current page during scroll */
    private var selectedPosition : Int = 0
    /** Proxy field for number of pages */
    private var pageCount : Int = 0
    /** Proxy field for offset of current page during scroll */
    private var positionOffset : Float = 0f
    /** Paint instance */
    private val indicatorPaint = Paint()

    @Suppress("JoinDeclarationAndAssignment")
    constructor(context: Context) : super(context) {
        // Runs in the constructor body, after this class's property initializers, so the values it
        // reads are not reset to their defaults.
        readAttributes(context, null, 0)
    }

    @Suppress("JoinDeclarationAndAssignment")
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        readAttributes(context, attributeSet, 0)
    }

    @Suppress("JoinDeclarationAndAssignment")
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        readAttributes(context, attributeSet, defStyle)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Nothing to draw without pages or height; the pageCount check also keeps pageWidth from
        // dividing by zero.
        if ((selectedPosition < 0) || (pageCount <= 0) || (indicatorHeight <= 0)) {
            return
        }
        // Drawn after the children so the indicator sits on top of the tabs.
        canvas.save()

        indicatorPaint.color = indicatorColor
        // Moves the origin to the strip's left edge, indicatorHeight above the padded bottom; e.g.
        // height 48, no padding, indicator 2 puts it at y 46.
        canvas.translate(stripLeft.toFloat(), height - paddingBottom - indicatorHeight)

        // One slot per page; e.g. stripWidth 300, 3 pages, position 1, offset 0.5 gives left 150
        // and right 250.
        val pageWidth = stripWidth.toFloat() / pageCount
        val left = (selectedPosition + positionOffset) * pageWidth
        val right = left + pageWidth
        val top = 0f
        val bottom = indicatorHeight

        canvas.drawRect(left, top, right, bottom, indicatorPaint)
        canvas.restore()
    }

    fun readAttributes(context: Context, attributeSet: AttributeSet?, defStyle: Int) {
        if (attributeSet != null) {
            val a = context.obtainStyledAttributes(attributeSet, textAttrs, defStyle, 0)
            // The indicator takes its color and height from the textColor and textSize attributes,
            // with a 2dp default height in pixels.
            indicatorColor = a.getColorStateList(0)?.defaultColor ?: 0
            indicatorHeight = a.getDimension(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_INDICATOR_HEIGHT, context.resources.displayMetrics))
            a.recycle()
        }
        // Layouts default to not drawing themselves; this makes the strip go through its own draw
        // pass.
        setWillNotDraw(false)
    }

    override fun updateScroll(position: Int, count: Int, positionOffset: Float, force: Boolean) {
        selectedPosition = position
        pageCount = count
        this.positionOffset = positionOffset
        // force is ignored here; every scroll or data change redraws.
        invalidate()
    }

}
