/*
 * Enforces a maximum age, set by maxAgeHours, for history and recents entries. A config observer
 * and a repeating PowerManager timer both call applyRetention. For age 0 it stops the timer and
 * deletes everything; for -1 or -2 it only stops the timer; otherwise it starts the timer if
 * needed and deletes entries older than the cutoff on another thread. timerId is changed only
 * under the object's lock, and when useSecondsAsHours is on, ages count in seconds and the timer
 * runs 120 times as often.
 */
package com.seldezo.client.history

import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.core.PowerManager
import com.seldezo.history.History
import com.seldezo.recents.Recents
import com.seldezo.util.TimeHelper
import com.seldezo.zac.ExportedValueImpl
import com.seldezo.zac.ExternalConfig
import com.seldezo.zac.ExternalConfigSetup
import com.seldezo.zac.ValueCategory
import java.util.concurrent.TimeUnit

class HistoryRetentionPolicyImpl(
    private val powerManager: PowerManager,
    private val maxAgeHours: ConfigEntry<Int>,
    private val getHistory: () -> History?,
    private val getRecents: () -> Recents?,
    private val checkFrequency: Long = 3600000L,
    externalConfigSetup: ExternalConfigSetup? = null
) : HistoryRetentionPolicy {

    internal companion object {
        private fun registerExternalConfig(impl: HistoryRetentionPolicyImpl, c: ExternalConfig) {
            c.registerValueForExternalConfiguration( impl.useSecondsAsHours)
        }

        private fun onTimerTick(impl: HistoryRetentionPolicyImpl, timerId: Long) {
            impl.applyRetention()
        }

        /**
         * afterDelete runs only from the deleteMessages callback, after the history is stopped.
         */
        private fun deleteAllMessages(history: History?, onFinish: Runnable?) {
            history?.deleteMessages(-1, true) { stopAndRun(history, onFinish) }
        }

        private fun stopAndRun(history: History?, onFinish: Runnable?) {
            history?.stop()
            onFinish?.run()
        }

        private fun deleteOldMessages(recents: Recents?, cutoffMillis: Long, history: History?, onFinish: Runnable?, impl: HistoryRetentionPolicyImpl) {
            // Recents are purged before history; when there is no history, the callback runs
            // straight away.
            recents?.purgeOldMessages(cutoffMillis)
            if (history != null) {
                history.deleteOldMessages(cutoffMillis, onFinish)
            } else {
                onFinish?.run()
            }
        }

        private fun isDebugAllowed(): Boolean = false
    }

    class RetentionSettingObserver(private val policy: HistoryRetentionPolicyImpl) : ConfigEntryObserver {
        /**
         * Starts from the value at construction, so notifications that leave maxAgeHours unchanged
         * do nothing.
         */
        private var lastMaxAgeHours: Int = policy.maxAgeHours.value

        override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
            if (lastMaxAgeHours == policy.maxAgeHours.value) {
                return
            }
            lastMaxAgeHours = policy.maxAgeHours.value
            policy.applyRetention()
        }
    }

    private val settingObserver = RetentionSettingObserver(this@HistoryRetentionPolicyImpl)
    private var timerId: Long? = null
    /**
     * The default passed here is true; registerExternalConfig exposes this value for external
     * configuration.
     */
    private val useSecondsAsHours = ExportedValueImpl<Boolean>(
        "history_treat_seconds_as_hours",
        "Accelerate History Cleanup",
        true,
        ValueCategory.DEBUG
    ) { isDebugAllowed() }

    /**
     * The unit that maxAgeHours values are read in: with SECONDS, 24 means 24000 ms instead of
     * 86400000 ms.
     */
    private val timeUnit: TimeUnit
        get() = if (useSecondsAsHours.get()) TimeUnit.SECONDS else TimeUnit.HOURS

    init {
        maxAgeHours.addObserver(settingObserver)
        externalConfigSetup?.performAction { registerExternalConfig(this@HistoryRetentionPolicyImpl, it) }
    }

    fun getMaxAgeHours(): ConfigEntry<Int> {
        return maxAgeHours
    }

    fun isTimerRunning(): Boolean {
        return timerId != null
    }

    fun restartTimer() {
        synchronized(this@HistoryRetentionPolicyImpl) {
            var checkInterval = checkFrequency
            if (useSecondsAsHours.get() == true) {
                // The default of 3600000 ms becomes 30000 ms.
                checkInterval /= 120
            }

            val existing = timerId
            if (existing != null) {
                // Stopping the old timer first keeps only one repeating timer alive.
                powerManager.stopTimer(existing)
            }

            timerId = powerManager.startRepeatingTimer(checkInterval, { id -> onTimerTick(this@HistoryRetentionPolicyImpl, id) }, "Enforce history retention")
        }

        // Runs outside the lock with start false, so it prunes now without trying to restart the
        // timer again.
        applyRetention(start = false)
    }

    fun stopTimer() {
        synchronized(this@HistoryRetentionPolicyImpl) {
            timerId?.let { powerManager.stopTimer(it) }
            timerId = null
        }
    }

    override fun applyRetention(overrideAge: Int?, start: Boolean, afterDelete: Runnable?): Boolean {
        val history = getHistory.invoke()
        val recents = getRecents.invoke()
        val usedMaxAgeHours: Int

        // A maximum age of 0 keeps no history at all
        if (overrideAge == null && maxAgeHours.value == 0) {
            // An explicit overrideAge of 0 skips this branch and instead uses the current time as
            // the cutoff.
            stopTimer()
            // Returns false without scheduling anything when there is no history or it is empty.
            if (history == null || history.totalCount <= 0) {
                return false
            }
            powerManager.runAsync({ deleteAllMessages(history, afterDelete) }, "delete all history messages")
            return true
        }

        usedMaxAgeHours = overrideAge ?: maxAgeHours.value
        // -2 and -1 don't limit the age of messages
        if (usedMaxAgeHours == -2 || usedMaxAgeHours == -1) {
            stopTimer()
            return false
        }

        if (!isTimerRunning()) {
            if (start) {
                // restartTimer itself runs applyRetention, so pruning still happens, but this call
                // returns false.
                restartTimer()
                return false
            }
        }

        // For example, an age of 24 in HOURS subtracts 86400000 ms from server time.
        val cutoffMillis = TimeHelper.getServerSystemTime() - TimeUnit.MILLISECONDS.convert(usedMaxAgeHours.toLong(), timeUnit)
        // Deletion is scheduled if either history or recents has entries older than the cutoff;
        // otherwise afterDelete runs on this thread and false is returned.
        if (history == null || !history.hasOldMessages(cutoffMillis)) {
            val recentsOld = recents != null && recents.hasOldMessages(cutoffMillis)
            if (!recentsOld) {
                afterDelete?.run()
                return false
            }
        }
        powerManager.runAsync({ deleteOldMessages(recents, cutoffMillis, history, afterDelete, this@HistoryRetentionPolicyImpl) }, "delete old history messages")
        return true
    }

    fun stopObserving() {
        maxAgeHours.deleteObserver(settingObserver)
    }

    override fun hasMessagesOlderThan(ageInHours: Int): Boolean {
        val cutoffMillis = TimeHelper.getServerSystemTime() - TimeUnit.MILLISECONDS.convert(ageInHours.toLong(), timeUnit)
        // With no history, the answer is false.
        return getHistory.invoke()?.hasOldMessages(cutoffMillis) == true
    }

    override fun hasServerEntry(): Boolean {
        return maxAgeHours.serverEntryExists
    }
}
