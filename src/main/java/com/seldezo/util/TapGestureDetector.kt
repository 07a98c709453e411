package com.seldezo.util

import android.view.MotionEvent

/**
 * Calls back after requiredCount quick taps at (about) the same place: each within
 * MAX_INTERVAL_MS of the previous one and maxDelta pixels of the first.
 */
class TapGestureDetector(
    private val requiredCount: Int,
    private val maxDelta: Int,
    private val time: Time,
    private val callback: () -> Unit,
) {
    private var count = 0
    private var lastTapTime = 0L
    private var firstX = 0f
    private var firstY = 0f

    fun onTouchEvent(event: MotionEvent?) {
        if (event?.actionMasked != MotionEvent.ACTION_DOWN) {
            return
        }
        val now = time.getTickCount()
        val near = Math.abs(event.x - firstX) <= maxDelta && Math.abs(event.y - firstY) <= maxDelta
        if (count == 0 || now - lastTapTime > MAX_INTERVAL_MS || !near) {
            count = 0
            firstX = event.x
            firstY = event.y
        }
        count++
        lastTapTime = now
        if (count >= requiredCount) {
            count = 0
            callback()
        }
    }

    private companion object {
        const val MAX_INTERVAL_MS = 500L
    }
}
