/*
 * Rebuilds the history retention policy whenever certain bus events arrive, and runs a blocking
 * retention pass at sign-out. A rebuild stops the old policy's timer and observers and removes the
 * old config's observers. It then builds a new policy from the current account's retention config,
 * starts its timer and publishes it to the listener. runSignOutCleanup reads the policy and config
 * left by the last rebuild, so it returns false until at least one rebuild has run.
 */
package com.seldezo.platform.history

import com.seldezo.accounts.Accounts
import com.seldezo.client.history.HistoryRetentionPolicyImpl
import com.seldezo.config.ConfigEntry
import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.history.History
import com.seldezo.pttbus.PttBus
import com.seldezo.recents.Recents
import com.seldezo.util.Signal
import com.seldezo.util.coroutines.ScopeHelper
import com.seldezo.zac.ExternalConfigSetup
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class HistoryRetentionIntegration @Inject constructor(
    private val logger: Logger,
    private val accounts: Accounts,
    private val historyProvider: Provider<History>,
    private val recentsProvider: Provider<Recents>,
    private val powerManager: PowerManager,
    pttBus: Lazy<PttBus>
) {
    /**
     * Replaced only through publishPolicy, so the listener is invoked for every new policy.
     */
    var policy: HistoryRetentionPolicyImpl? = null
        private set
    var retentionConfig: ConfigEntry<Int>? = null
        private set
    var policyListener: ((HistoryRetentionPolicyImpl) -> Unit)? = null
    /**
     * Read only when a policy is built, so a change here affects policies built afterwards, not
     * the current one.
     */
    var externalConfigSetup: ExternalConfigSetup? = null

    init {
        pttBus.get().collect(ScopeHelper.main()) { event ->
            when (event.type) {
                // Only these event types trigger a rebuild; every other event is ignored.
                0, 1, 41, 21, 22, 23 -> rebuildPolicy()
                else -> { /* do nothing */ }
            }
        }
    }

    private fun publishPolicy(value: HistoryRetentionPolicyImpl) {
        policy = value
        policyListener?.invoke(value)
    }

    private fun rebuildPolicy() {
        // Holds the instance lock so two rebuilds cannot interleave tearing down one policy and
        // creating the next.
        synchronized(this) {
            // The old policy is shut down before the new one starts its timer, so two timers are
            // never running from this class at once.
            policy?.stopTimer()
            policy?.stopObserving()
            retentionConfig?.deleteAllObservers()
            val accounts = accounts
            val config = accounts.getHistoryRetention()
            val newPolicy = HistoryRetentionPolicyImpl(powerManager,
                config,
                getHistory = { historyProvider.get() },
                getRecents = { recentsProvider.get() },
                externalConfigSetup = externalConfigSetup)
            newPolicy.restartTimer()
            publishPolicy(newPolicy)
            // Assigned after publishPolicy, so while the listener runs it sees the new policy but
            // retentionConfig still holds the previous config.
            retentionConfig = config
        }
    }

    fun runSignOutCleanup(): Boolean {
        val config = retentionConfig
        if (config == null) {
            return false
        }
        // Cleanup runs only when the configured value is exactly -1; any other value returns false
        // without touching history.
        if (config.value != -1) {
            return false
        }
        val policy = policy
        if (policy == null) {
            return false
        }

        logger.write("(HISTORY) Running retention cleanup on sign out for ${accounts.current}")
        val signal = Signal()
        // The signal's lock is held from before applyRetention starts until the wait ends.
        synchronized(signal) {
            val result = policy.applyRetention(overrideAge = 0, start = false) {
                signal.setSync()
            }
            // Waits only when applyRetention reported true; the Long.MAX_VALUE timeout means there
            // is no practical limit on the wait for the completion callback.
            if (result) {
                signal.eventWaitNoSync(Long.MAX_VALUE)
            }
            return result
        }
    }
}
