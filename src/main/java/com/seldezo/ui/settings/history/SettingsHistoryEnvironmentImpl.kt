/*
 * Supplies the history settings screen with storage status, history access, bulk deletion and the
 * retention policy, and hands every other SettingsEnvironment call to the injected
 * settingsEnvironment. Permissions, message environment and retention integration are Lazy, so
 * each is built only when first used. History comes from a Provider and is asked for again on
 * every access. getStorageState checks in a set order: storage availability first, then the write
 * permission, then whether the denial is silent for the current activity.
 */
package com.seldezo.ui.settings.history

import com.seldezo.client.history.HistoryRetentionPolicyImpl
import com.seldezo.core.Permissions
import com.seldezo.history.History
import com.seldezo.messages.MessageEnvironment
import com.seldezo.platform.history.HistoryRetentionIntegration
import com.seldezo.ui.SeldezoActivity
import com.seldezo.ui.settings.SettingsEnvironment
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Provider

class SettingsHistoryEnvironmentImpl @Inject constructor(
    private val retentionIntegration: Lazy<HistoryRetentionIntegration>,
    private val historyProvider: Provider<History>,
    private val messageEnvironment: Lazy<MessageEnvironment>,
    private val permissionsProvider: Lazy<Permissions>,
    private val settingsEnvironment: SettingsEnvironment
) : SettingsEnvironment by settingsEnvironment, SettingsHistoryEnvironment {

    private val permissions: Permissions get() = permissionsProvider.get()

    /**
     * Order matters: the permission checks only explain why storage is missing, so they run only
     * after availability has failed.
     */
    override fun getStorageState(): HistoryStorageState {
        if (getMessageEnvironment().isHistoryStorageAvailable) {
            return HistoryStorageState.AVAILABLE
        }
        if (permissions.checkWriteExternalStorage()) {
            // Permission is not a problem -> no external storage / or other type of error
            return HistoryStorageState.UNKNOWN_ERROR
        }
        // The activity is needed only for the silent-denial check, so it is fetched after the
        // granted case has returned.
        val activity = SeldezoActivity.getCurrentActivity()
        if (permissions.checkWriteExternalStorageSilentlyDenied(activity)) {
            return HistoryStorageState.NO_STORAGE_PERMISSION_SILENT
        }
        return HistoryStorageState.NO_STORAGE_PERMISSION
    }

    override val history get() = historyProvider.get()

    override fun hasHistory(): Boolean {
        val h = history
        // A null history and a total count of 0 both give false.
        return (h?.getTotalCount() ?: 0) > 0
    }

    override fun deleteAllMessages(onComplete: (() -> Unit)?) {
        val h = history
        if (h != null) {
            // A Runnable is built only when onComplete is given, so a null callback passes null
            // rather than an empty Runnable.
            h.deleteMessages(-1, false, onComplete?.let { Runnable { runCallback(it) } })
        } else {
            // With no history there is nothing to delete, so the callback runs at once on the
            // calling thread.
            onComplete?.invoke()
        }
    }

    /**
     * Read through the integration on every access, so it can be null and can change between
     * reads.
     */
    override val retentionPolicy: HistoryRetentionPolicyImpl? get() = retentionIntegration.get().policy

    /**
     * The integration has one listener slot, so this replaces any earlier listener.
     */
    override fun setRetentionListener(listener: (HistoryRetentionPolicyImpl) -> Unit) {
        retentionIntegration.get().policyListener = listener
    }

    override fun clearRetentionListener() {
        retentionIntegration.get().policyListener = null
    }

    override fun getMessageEnvironment(): MessageEnvironment {
        return messageEnvironment.get()
    }

    private fun runCallback(callback: () -> Unit) {
        callback()
    }
}
