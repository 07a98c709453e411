package com.seldezo.network

import com.seldezo.core.Logger

import kotlin.collections.ArrayDeque
import kotlin.math.max
import kotlin.math.min

/**
 * Implements logic for detecting supernode keep-alive and network connection status
 */
abstract class ServerKeepAlive {
    /**
     * FIFO: each received SNKA confirms the oldest send, and only the oldest entry is checked for
     * timeout.
     */
    private val sentTimes = ArrayDeque<Long>() // Queue of tick counts when SNKA was sent
    private var interval = 0L
    private var overrideInterval = 0L

    private var latency = 0

    private var lastDataTime = 0L

    private fun clampInterval(value: Long) {
        // If the minimum exceeds the maximum, the maximum wins because it is applied last.
        interval = min(max(value, getMinInterval()), getMaxInterval())
    }

    fun applySuggestedInterval(suggestedInterval: Long) {
        if (suggestedInterval < 1L) {
            // Values below one switch the override off
            if (overrideInterval > 1L) {
                getLogger()?.write(SERVER_TAG + " Disabling snka override")
            }
            overrideInterval = 0
            return
        }

        // Keep the override below the current interval and the maximum, but never below the minimum
        val allowedMax = min(interval - MARGIN, getMaxInterval())
        val maxInterval = min(suggestedInterval, allowedMax)
        val currentOverrideInterval =
            if (overrideInterval > 0L) min(overrideInterval - MARGIN, maxInterval) else maxInterval
        val proposedOverrideInterval = max(currentOverrideInterval, getMinInterval())
        if (overrideInterval != proposedOverrideInterval) {
            overrideInterval = proposedOverrideInterval
            getLogger()?.write("$SERVER_TAG Adjusting snka ($proposedOverrideInterval ms)")
        }
    }

    /**
     * The override is kept, and stays in effect only while it does not exceed the new interval.
     */
    fun reset(snkaInterval: Long) {
        clampInterval(snkaInterval)
        lastDataTime = 0
        sentTimes.clear()
    }

    val effectiveInterval: Long
        get() = if (overrideInterval in 1..interval) {
            overrideInterval
        } else {
            interval
        }

    val sendDelay: Long
        get() {
            // Example: timeout 10000 and effective interval 20000 gives 0; with interval 12000 the
            // delay is 10100.
            return if (getResponseTimeout() + THRESHOLD <= effectiveInterval) {
                0L
            } else {
                getResponseTimeout() + TIMEOUT_SLACK
            }
        }

    // Number of SNKA messages awaiting confirmation
    val pendingCount: Int
        get() = sentTimes.size

    fun getInterval() = interval

    // Number of milliseconds between sending and receiving the last SNKA
    fun getLatency() = latency

    // Call when receiving incoming data
    fun markIncomingData() {
        lastDataTime = getTickCount()
    }

    fun onKeepAliveReceived() {
        // With nothing queued, the previous latency is kept and logged again.
        if (!sentTimes.isEmpty()) {
            latency = (getTickCount() - sentTimes.removeFirst()).toInt()
        }
        getLogger()?.write("$SERVER_TAG Received snka in $latency ms")
    }

    fun onKeepAliveSent(source: String) {
        sentTimes.add(getTickCount())
        val queueNotice = if (sentTimes.size > 1) ", queue size is ${sentTimes.size}" else ""
        getLogger()?.write("$SERVER_TAG Sending snka $source$queueNotice")
    }

    /**
     * Checks SNKA responses and incoming data
     * @return `true` if everything is fine, otherwise `false`
     */
    fun checkSnka(ignoreIncomingData: Boolean = false): Boolean {
        val now = getTickCount()

        // Nothing has been sent, so there is nothing to confirm
        if (sentTimes.isEmpty()) {
            return true
        }

        // Wait until the oldest unconfirmed SNKA times out
        if (now - sentTimes.first() < getResponseTimeout()) {
            return true
        }

        // We have unconfirmed SNKAs, so we check if we had any new incoming data
        if (!ignoreIncomingData && now - lastDataTime < getResponseTimeout()) {
            getLogger()?.write("$SERVER_TAG Confirmed snka via incoming data")
            return true
        }

        // At this point, we haven't received either SNKA or any data, so we have a problem
        getLogger()?.writeError("$SERVER_TAG Supernode is unresponsive")
        return false
    }

    abstract fun getResponseTimeout(): Long
    abstract fun getMaxInterval(): Long
    abstract fun getMinInterval(): Long
    abstract fun getTickCount(): Long
    abstract fun getLogger(): Logger?

    companion object {
        private const val SERVER_TAG = "(SERVER)"

        private const val TIMEOUT_SLACK = 100L
        private const val THRESHOLD = 5000L
        private const val MARGIN = 5000L
    }
}
