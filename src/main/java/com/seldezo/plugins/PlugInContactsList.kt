package com.seldezo.plugins

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A plug-in that changes what the contact lists show. Each flow emits when its list must be
 * built again.
 */
interface PlugInContactsList {
    val recentsChanges: StateFlow<Any?>

    val contactsChanges: StateFlow<Any?>
        get() = NO_CHANGES

    val channelsChanges: StateFlow<Any?>
        get() = NO_CHANGES

    /**
     * Whether the recents tab shows a badge.
     */
    val recentsBadge: Boolean

    private companion object {
        val NO_CHANGES: StateFlow<Any?> = MutableStateFlow(null)
    }
}
