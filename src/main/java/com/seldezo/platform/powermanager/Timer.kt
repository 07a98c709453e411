/*
 * Holds one timer's settings together with a counter, pending intent and job. matchesCounter
 * compares a saved counter value with the current one, so a value saved before a later increment
 * or reset stops matching.
 */
package com.seldezo.platform.powermanager

import android.app.PendingIntent
import com.seldezo.core.PowerManager
import com.seldezo.core.TimerType
import kotlinx.coroutines.Job

class Timer(
    var callback: PowerManager.PowerManagerTimerCallback?,
    val name: String?,
    val isRepeating: Boolean,
    val type: TimerType,
    val timeout: Long,
    val id: Long,
) {
    var counter: Long = 0
        private set
    var pendingIntent: PendingIntent? = null
    var job: Job? = null

    fun increment() {
        counter += 1
    }

    fun matchesCounter(keyCounter: Long): Boolean
        = counter == keyCounter


    /**
     * Clears the callback as well as the counter.
     */
    fun reset() {
        counter = 0
        callback = null
    }
}
