/*
 * Reacts to the charger being plugged in by ending the shift or signing out, when the matching
 * config flags allow it. onCreate creates the coroutine scope and observes both charging flags,
 * and each flag change re-runs updateReceiver, which registers the power receiver only while at
 * least one flag is on. A power-connected broadcast opens the countdown screen when it can be
 * shown, or otherwise vibrates once per second and, if the app never reaches the foreground, posts
 * an event on the bus. onDestroy undoes this, and scope plus receiverRegistered are guarded by a
 * lock on the receiver.
 */
package com.seldezo.ui.shareddevicesplugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_POWER_CONNECTED
import android.content.Intent.ACTION_POWER_DISCONNECTED
import android.content.IntentFilter
import com.seldezo.client.core.events.EventImpl
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.core.Alerter
import com.seldezo.core.Logger
import com.seldezo.core.Permissions
import com.seldezo.core.shareddevices.Shifts
import com.seldezo.lifecycle.ForegroundActivityTracker
import com.seldezo.pttbus.PttBus
import com.seldezo.util.ContextUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class ShiftCanceler(
    private val shifts: Shifts,
    private val config: Config,
    private val permissions: Permissions,
    private val context: Context,
    private val logger: Logger,
    private val pttBus: PttBus,
    private val alerter: Alerter,
    private val activityTracker: ForegroundActivityTracker
) {
    /**
     * Non-null only between onCreate and onDestroy, so it also marks whether the canceler is live.
     */
    private var scope: CoroutineScope? = null
    private var cueJob: Job? = null
    // Each getter returns a new entry, and an observer is removed only through the entry it was
    // added with, so the entries are kept.
    private val chargingEntries = listOf(config.endShiftOnDeviceCharging, config.autoSignOutWhenCharging)
    private val chargingObserver = object : ConfigEntryObserver {
        override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
            updateReceiver()
        }
    }
    private val cancelerReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_POWER_CONNECTED -> {
                    logger.write("(ShiftCanceler) ACTION_POWER_CONNECTED")
                    handlePowerChange()
                }

                ACTION_POWER_DISCONNECTED -> {
                    logger.write("(ShiftCanceler) ACTION_POWER_DISCONNECTED")
                    // Only the vibration cue is cancelled here.
                    cancelCue()
                }
            }
        }
    }

    fun onCreate() {
        logger.write("(ShiftCanceler) oncreate")
        val scope = MainScope()
        this.scope = scope
        chargingEntries.forEach { it.addObserver(chargingObserver) }
        updateReceiver()
    }

    fun onDestroy() {
        chargingEntries.forEach { it.deleteObserver(chargingObserver) }
        scope?.cancel()
        cueJob?.cancel()
        // Clearing scope under the same lock that updateReceiver takes means a late flag change
        // cannot register the receiver again after teardown.
        synchronized(cancelerReceiver) {
            scope = null
            if (receiverRegistered) {
                receiverRegistered = false
                ContextUtils.unregisterReceiver(context, cancelerReceiver, logger)
            }
        }
    }

    private var receiverRegistered = false

    private fun updateReceiver() {
        // Both flags false means no receiver, because handlePowerChange would return early anyway.
        val need = config.endShiftOnDeviceCharging.value as Boolean || config.autoSignOutWhenCharging.value as Boolean
        synchronized(cancelerReceiver) {
            // Before onCreate or after onDestroy this does nothing.
            if (scope == null) return
            if (need != receiverRegistered) {
                if (need) {
                    receiverRegistered = true
                    val filter = IntentFilter().apply {
                        addAction(ACTION_POWER_CONNECTED)
                        addAction(ACTION_POWER_DISCONNECTED)
                    }
                    ContextUtils.registerExportedReceiverAsync(context, cancelerReceiver, filter, logger)
                } else {
                    receiverRegistered = false
                    ContextUtils.unregisterReceiver(context, cancelerReceiver, logger)
                }
            }
        }
    }

    private fun handlePowerChange() {
        val shiftActive = shifts.isShiftActive
        // The shift flag only counts while a shift is active, so with no active shift only the
        // sign-out flag can trigger anything.
        val endShift = shiftActive && config.endShiftOnDeviceCharging.value as Boolean
        val autoSignOut = config.autoSignOutWhenCharging.value as Boolean
        if (!endShift && !autoSignOut) {
            return
        }

        // With no permission to draw over other apps and the app in the background, vibration
        // replaces the screen.
        if (!canDisplayOverOtherApps() && !activityTracker.inForeground) {
            startNonvisualCue()
            return
        }

        // 1 ends the shift, 2 signs out
        val actionGravity = if (endShift) 1 else 2
        // End-shift wins when both apply, e.g. an active shift with both flags on gives 1; with no
        // active shift and only auto sign-out on it gives 2.
        val intent = ShiftCountdownActivity.createIntent(context, actionGravity)
        context.startActivity(intent)
    }

    private fun startNonvisualCue() {
        val scope = this.scope
        // Cancelling first keeps at most one cue running when power-connected arrives repeatedly.
        cueJob?.cancel()
        cueJob = scope?.launch {
            // The range is inclusive, so it runs 11 rounds of vibrate plus a one-second delay,
            // about 11 seconds in all.
            for (i in 0..ATTEMPT_LIMIT) {
                withContext(Dispatchers.IO) { alerter.vibrate() }
                yield()

                delay(1000)
                yield()

                // Once the app is in the foreground, the countdown screen can be shown instead.
                // The cue then ends here without posting the timeout event.
                if (activityTracker.inForeground) {
                    logger.write("(ShiftCanceler) switch to foreground")
                    // This checks the flags again, so if they were turned off meanwhile the cue
                    // just stops with nothing shown or posted.
                    handlePowerChange()
                    return@launch
                }
            }

            // The cue ran out: post the end-shift or the sign-out event
            val event = if (shifts.isShiftActive && config.endShiftOnDeviceCharging.value as Boolean) {
                168
            } else {
                169
            }
            pttBus.post(EventImpl(event))
        }
    }

    private fun cancelCue() {
        cueJob?.cancel()
    }

    private fun canDisplayOverOtherApps() = permissions.canDisplayOverOtherApps

    companion object {
        const val LOG_PREFIX = "(ShiftCanceler)"
        private const val ATTEMPT_LIMIT = 10
    }
}
