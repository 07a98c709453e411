/*
 * Keeps the layout's padding only while its height can hold it. Every padding request is saved.
 * After each size change, a posted check zeroes the padding when saved top plus bottom is not
 * below the new height, and restores the saved values once they fit again.
 */
package com.seldezo.ui

import android.content.Context
import android.util.AttributeSet

public class FloatingActionButtonLayout: LinearLayoutEx {
    private var paddingLeftSaved = 0
    private var paddingTopSaved = 0
    private var paddingRightSaved = 0
    private var paddingBottomSaved = 0
    private var initialized = false
    private var paddingEnabled = true

    public constructor(context: Context) : super(context) {
        initPadding()
    }

    public constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPadding()
    }

    public constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle) {
        initPadding()
    }

    /**
     * Field initializers run after the superclass constructor, so the saved values are read back
     * from the view here. Setting initialized turns on the suppression check in setPadding.
     */
    private fun initPadding() {
        initialized = true
        paddingLeftSaved = paddingLeft
        paddingTopSaved = paddingTop
        paddingRightSaved = paddingRight
        paddingBottomSaved = paddingBottom
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Posting moves the padding change, which requests a new layout, out of the current
        // size-change callback.
        post {
            // Example: saved top 16 and bottom 16 need 32, so a height of 30 clears the padding.
            // While padding is off, the need is the same, so it is restored only once it fits.
            val paddingNeeded = paddingTopSaved + paddingBottomSaved
            val fits = paddingNeeded < h
            if (fits && !paddingEnabled) {
                paddingEnabled = true
                // Calling super bypasses the override, so the saved values stay as they are.
                super.setPadding(paddingLeftSaved, paddingTopSaved, paddingRightSaved, paddingBottomSaved)
            } else if (paddingEnabled && !fits) {
                paddingEnabled = false
                super.setPadding(0, 0, 0, 0)
            }
        }
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        paddingLeftSaved = left
        paddingTopSaved = top
        paddingRightSaved = right
        paddingBottomSaved = bottom
        // While padding is off, new values are only remembered; onSizeChanged applies them once
        // they fit.
        if (initialized && !paddingEnabled) return
        super.setPadding(left, top, right, bottom)
    }
}
