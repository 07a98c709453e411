package com.seldezo.ui.settings.history

import com.seldezo.client.history.HistoryRetentionPolicyImpl
import com.seldezo.history.History
import com.seldezo.messages.MessageEnvironment
import com.seldezo.ui.settings.SettingsEnvironment

/** What the history settings screen needs besides the common settings environment. */
interface SettingsHistoryEnvironment : SettingsEnvironment {
    val history: History?
    val retentionPolicy: HistoryRetentionPolicyImpl?

    fun getStorageState(): HistoryStorageState

    /** True when there are messages to clear. */
    fun hasHistory(): Boolean

    /** Deletes every message, then calls [onComplete]. */
    fun deleteAllMessages(onComplete: (() -> Unit)?)

    /** [listener] hears of every change of the retention policy until cleared. */
    fun setRetentionListener(listener: (HistoryRetentionPolicyImpl) -> Unit)

    fun clearRetentionListener()

    fun getMessageEnvironment(): MessageEnvironment
}
