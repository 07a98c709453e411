package com.seldezo.ui.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * A convenience class to ensure that all tab titles' widths are equal, housed inside the ViewPagerTitleStrip
 *
 */
class ViewPagerTitleStripInnerLayout : LinearLayout {

    /** Internal variable for the maximum width (defaulted to no limit) */
    var maxWidth : Int = Int.MAX_VALUE
        set(value) {
            field = value
            // Re-measures so a new limit applies right away.
            requestLayout()
        }

    /** Proxy field for listener for tab resizing */
    var tabSizeChangedListener : ViewPagerTitleStrip.OnViewPagerTabSizeChangedListener? = null

    /** Last width calculation */
    private var lastWidth = 0

    /** Last height calculation */
    private var lastHeight = 0

    @Suppress("JoinDeclarationAndAssignment")
    constructor(context: Context) : super(context) {
    }

    @Suppress("JoinDeclarationAndAssignment")
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
    }

    @Suppress("JoinDeclarationAndAssignment")
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
    }

    /**
     * Adds the new tab view to the view layout
     *
     * @param view View to add
     *
     */
    fun addTabView(view: View) {
        var params = view.layoutParams
        if (params !is LayoutParams) {
            // Width 0 with weight 1 gives each tab an equal share, e.g. 300px over 3 tabs is 100px
            // each; missing or foreign params keep their height or fall back to MATCH_PARENT.
            params = LayoutParams(0, params?.height ?: LayoutParams.MATCH_PARENT, 1.0f)
        } else {
            params.width = 0
            params.weight = 1.0f
        }
        super.addView(view, childCount, params)
    }

    /**
     * Children can only be added through addTabView, which always sets equal weights.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // Do nothing
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cleared on detach; the strip sets it again on attach.
        tabSizeChangedListener = null
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val w = right - left
        val h = bottom - top
        // Fires only when the size actually changes, not on every layout pass; the first non-zero
        // layout always fires.
        if ((w != lastWidth) || (h != lastHeight)) {
            lastWidth = w
            lastHeight = h
            tabSizeChangedListener?.onTabSizeChanged()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Caps the width and keeps the mode, e.g. EXACTLY 1080 with maxWidth 600 becomes EXACTLY
        // 600; 0 or less, or the Int.MAX_VALUE default, means no cap.
        if ((maxWidth > 0) && (maxWidth < MeasureSpec.getSize(widthMeasureSpec))) {
            val measureSpecExtract = MeasureSpec.getMode(widthMeasureSpec)
            super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidth, measureSpecExtract), heightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

}
