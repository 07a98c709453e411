/*
 * Separates list scrolling caused by the user from other scrolling by acting both as a gesture
 * listener and as the list's scroll listener. Scroll and fling gestures set a flag, and list
 * scroll events are routed to onUserScrolled or onScrolled depending on that flag. The idle state
 * clears the flag and reports whether the last item is visible.
 */
package com.seldezo.ui

import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.AbsListView

class ListViewWatcher(callback: Callback) :
    GestureDetector.SimpleOnGestureListener(), AbsListView.OnScrollListener {
    interface Callback {
        fun onScrolled(view: AbsListView?, firstVisible: Int, visibleCount: Int, totalCount: Int)
        fun onUserScrolled(view: AbsListView?, firstVisible: Int, visibleCount: Int, totalCount: Int)
        fun onScrollIdle(bottom: Boolean)
    }

    private val callback: Callback
    private var userScrolled = false
    /**
     * Gestures only set the flag. The touch events must reach a GestureDetector using this
     * listener before the list reports scrolling; otherwise user scrolls are reported through
     * onScrolled.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        userScrolled = true
        return super.onFling(e1, e2, velocityX, velocityY)
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        userScrolled = true
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    override fun onScroll(view: AbsListView, firstItem: Int, visibleCount: Int, totalCount: Int) {
        if (userScrolled) callback.onUserScrolled(view, firstItem, visibleCount, totalCount) else callback.onScrolled(
            view,
            firstItem,
            visibleCount,
            totalCount
        )
    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            userScrolled = false
            // A null view counts as not being at the bottom.
            val last =
                if (view != null) view.lastVisiblePosition == view.count - 1 else false
            callback.onScrollIdle(last)
        }
    }

    init {
        this.callback = callback
    }
}
