/*
 * Schedules a callback for the next whole-day boundary since a start time, as long as that
 * boundary is within the given number of days. start works out the wait and asks PowerManager for
 * a one-shot timer. When that timer fires, its id is passed on to the main scope, where
 * onTimerElapsed runs the callback only if the id still matches. timerId and scheduledTime use 0
 * to mean nothing is scheduled; stop and a fired timer both reset them to 0.
 */
package com.seldezo.util

import com.seldezo.core.PowerManager
import com.seldezo.core.TimerType
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * This timer is designed for counting down days since the given start time.
 */
class DaysTimerImpl @Inject constructor(
    private val time: Time,
    private val powerManager: PowerManager,
) : DaysTimer {

    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Held only while a timer is pending; cleared before it is invoked.
     */
    private var callback: (() -> Unit)? = null
    private var timerId = 0L
    private var scheduledTime = 0L
    /**
     * Coroutine that delivers the elapsed timer; kept so stop can cancel a delivery already
     * queued.
     */
    private var job: Job? = null

    override fun start(daysLeft: Int, startTime: Long, cb: () -> Unit) {
        if (daysLeft < 0 || startTime < 0L) {
            stop()
            return
        }
        val currentTime = time.getSystemTime()
        val timeSinceStartTime = currentTime - startTime
        val dayMillis = dayMillis()
        // Counts day boundaries, e.g. start 0 and now 129600000 give (129600000 + 86400000) /
        // 86400000 = 2.
        val countDown = (timeSinceStartTime + dayMillis) / dayMillis
        // Past the last allowed day, e.g. daysLeft 1 with countDown 2, no timer is left running.
        if (countDown > daysLeft) {
            stop()
            return
        }
        // For the example above: 86400000 * 2 - 129600000 = 43200000, so the timer fires at the
        // two-day mark.
        val waitMillis = dayMillis * countDown - timeSinceStartTime
        val targetTime = currentTime + waitMillis
        // Repeated start calls for the same target keep the existing timer and its first callback.
        if (targetTime == scheduledTime) {
            // Already set.
            return
        }
        scheduledTime = targetTime
        // Only one timer is kept; an earlier one is stopped before the new one starts.
        if (timerId != 0L) {
            powerManager.stopTimer(timerId)
            timerId = 0L
        }
        callback = cb
        // The elapsed timer is handled on the main scope.
        timerId = powerManager.startOneShotTimer(waitMillis, { id -> job = scope.launch { onTimerElapsed(id) } }, "days timer", TimerType.UI)
    }

    override fun stop() {
        callback = null
        if (timerId != 0L) {
            job?.cancel()
            job = null
            scheduledTime = 0L
            powerManager.stopTimer(timerId)
            timerId = 0L
        }
    }

    private fun dayMillis(): Long {
        return 86400000
    }

    private fun onTimerElapsed(timerId: Long) {
        // Stale ids from replaced or stopped timers are ignored.
        if (this.timerId == timerId) {
            val cb = callback
            // State is cleared before the callback runs, so the callback may call start again to
            // schedule the next day.
            this.timerId = 0L
            scheduledTime = 0L
            callback = null
            cb?.invoke()
        }
    }
}
