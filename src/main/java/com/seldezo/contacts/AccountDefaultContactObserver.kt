package com.seldezo.contacts

import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import kotlinx.coroutines.CoroutineScope

/**
 * Looks the default contact up again when the account's default contact setting changes.
 */
internal class AccountDefaultContactObserver(
    private val configEntry: ConfigEntry<String>,
    private val defaultContactTracker: DefaultContactTrackerImpl,
    private val coroutineScope: CoroutineScope,
) : ConfigEntryObserver {
    override fun onConfigEntryChanged(entry: ConfigEntry<out Any>?) {
        if (entry === configEntry) {
            defaultContactTracker.refreshDefaultContact(coroutineScope)
        }
    }
}
