package com.seldezo.ui

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.seldezo.ui.callbacks.ViewLayoutEvents

/**
 * ConstraintLayout that reports every layout pass to an optional listener.
 */
class ConstraintLayoutEx : ConstraintLayout {

    /**
     * A callback called when view layout is changed.
     */
    var layoutEvents: ViewLayoutEvents? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Lays out children and notifies [layoutEvents] of the new bounds.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after super, so children already have their new bounds. It fires even when changed
        // is false.
        layoutEvents?.onViewLayoutChanged(this, left, top, right, bottom)
    }

    /**
     * Removes pointer to a client handler object.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After detaching, the listener must be assigned again to receive events.
        layoutEvents = null
    }
}
