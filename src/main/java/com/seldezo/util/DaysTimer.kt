package com.seldezo.util

/**
 * Calls back when a number of days has passed since a start time; see DaysTimerImpl.
 */
interface DaysTimer {
    fun start(daysLeft: Int, startTime: Long, cb: () -> Unit)

    fun stop()
}
