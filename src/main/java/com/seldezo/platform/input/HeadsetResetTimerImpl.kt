/*
 * Forces a release of a headset PTT button that has been held longer than a configured limit. A
 * key down for a Headset2 or Headset3 button stores the button and starts two power-manager
 * timers: a one-shot timeout and a 10 s repeating tick. A release or reset stops both timers and
 * clears the stored button. When the one-shot fires, a RELEASED accessory event is posted to the
 * UI runner for the key processor. A change to the configured message time only sets a flag, which
 * the next key down or repeating tick applies, and all mutable state is guarded by the instance
 * lock.
 */
package com.seldezo.platform.input

import com.seldezo.client.core.PttButtonImpl
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.core.TimerType
import com.seldezo.pttbuttons.AccessoryButtonState
import com.seldezo.pttbuttons.PttButtonSubtype
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.pttbuttons.PttKeyProcessor
import com.seldezo.util.Runner
import kotlin.math.max

/**
 * Monitors the headset button and issues a forced release after a certain amount of time.
 */
internal class HeadsetResetTimerImpl(
    private val maxMessageTimeSec: ConfigEntry<Int>,
    private val powerManager: PowerManager,
    private val keyProcessor: PttKeyProcessor,
    private val uiRunner: Runner,
    private val logger: Logger? = null
) : HeadsetResetTimer {
    /**
     * Set by the config observer and consumed by onKeyDown or onRepeatTick, which recompute
     * timeoutMs.
     */
    private var restartPending = false
    /**
     * Ids of the one-shot timeout timer and the repeating tick timer, or null when neither runs.
     */
    private var timerIds: Pair<Long, Long>? = null
    private var pendingButton: PttButtonImpl? = null
    /**
     * Repeating ticks since the last key down; each one counts as REPEAT_INTERVAL_MS of elapsed
     * hold time.
     */
    private var intervalCount = 0
    private var timeoutMs: Long

    init {
        timeoutMs = computeTimeoutMs()
        maxMessageTimeSec.addObserver(object : ConfigEntryObserver {
            override fun onConfigEntryChanged(changedEntry: ConfigEntry<out Any>) {
                // Locks the outer instance rather than the observer object, so the flag shares the
                // lock used by the timer methods.
                synchronized(this@HeadsetResetTimerImpl) {
                    restartPending = true
                }
            }
        })
    }

    /**
     * Called on key release
     */
    override fun onKeyRelease(button: PttButtonImpl) {
        logger?.write("(MEDIA KEY) Got key release, cancelling fail safe timer")
        synchronized(this) {
            stopTimers()
            intervalCount = 0
            pendingButton = null
        }
    }

    override fun reset() {
        logger?.write("(MEDIA KEY) Reset fail safe timer")
        synchronized(this) {
            stopTimers()
            intervalCount = 0
            pendingButton = null
        }
    }

    /**
     * Called on key down
     */
    override fun onKeyDown(button: PttButtonImpl) {
        synchronized(this) {
            if (restartPending) {
                timeoutMs = computeTimeoutMs()
                restartPending = false
            }
            intervalCount = 0
            // Other button types are never force-released: no timers start and pendingButton stays
            // unset.
            if (button.type == PttButtonType.Headset2 || button.type == PttButtonType.Headset3) {
                pendingButton = button
                logger?.write("(MEDIA KEY) Starting fail safe timer for headset. Key up will be simulated after $timeoutMs ms")
                startAutoKillTimers(timeoutMs)
            }
        }
    }

    private fun onTimeout() {
        synchronized(this) {
            logger?.write("(MEDIA KEY) Button press duration exceeded max, simulating key up")
            stopTimers()
            intervalCount = 0
            // The release is posted rather than run here, so the key processor is called outside
            // this lock; clearing pendingButton means a second timeout posts nothing.
            pendingButton?.let { button ->
                uiRunner.post { releaseButton(button) }
                pendingButton = null
            }
        }
    }

    private fun releaseButton(button: PttButtonImpl) {
        keyProcessor.onAccessoryButtonEvent(
            AccessoryButtonEventImpl(button, AccessoryButtonState.RELEASED, PttButtonSubtype.Ptt1),
            null
        )
    }

    private fun onRepeatTick() = synchronized(this) {
        intervalCount++
        if (restartPending) {
            // The configured timeout changed: restart the timers for the time that is left
            restartPending = false
            timeoutMs = computeTimeoutMs()
            // Elapsed time is estimated from the tick count: after 3 ticks it is 30000 ms, so with
            // a 122000 ms timeout the one-shot restarts for 92000 ms. intervalCount is not reset
            // here, so later ticks keep counting from the original key down.
            val elapsedMs = intervalCount * REPEAT_INTERVAL_MS
            if (elapsedMs > timeoutMs) {
                stopTimers()
                // onTimeout re-enters the same lock, which the JVM allows for the thread already
                // holding it.
                onTimeout()
            } else {
                stopTimers()
                startAutoKillTimers(timeoutMs - elapsedMs)
            }
        }
        Unit
    }

    private fun startAutoKillTimers(remainingMs: Long) {
        timerIds = Pair(
            powerManager.startOneShotTimer(remainingMs, { _ -> onTimeout() }, "headset auto kill"),
            powerManager.startRepeatingTimer(
                    REPEAT_INTERVAL_MS,
                    { _ -> onRepeatTick() }, "headset auto kill", TimerType.UI
            )
        )
    }

    private fun stopTimers() {
        timerIds?.let { (first, second) ->
            powerManager.stopTimer(first)
            powerManager.stopTimer(second)
        }
        timerIds = null
    }

    private fun computeTimeoutMs(): Long {
        // The timeout is at least 120 s plus a 2 s margin: a configured 30 s gives 122000 ms, and
        // 300 s gives 302000 ms.
        return max(MIN_TIMEOUT_SEC, maxMessageTimeSec.getValue()) * 1000L + MARGIN_MS
    }

    companion object {
        private const val MIN_TIMEOUT_SEC = 120
        private const val REPEAT_INTERVAL_MS = 10000L
        private const val MARGIN_MS = 2000L
    }
}
