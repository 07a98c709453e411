package com.seldezo.ui

import com.seldezo.contacts.Recent
import com.seldezo.events.NotificationEvent

/**
 * Told when a row of the contact lists comes fully into view, so what it shows can be marked as
 * seen.
 */
interface ContactListItemVisibilityEvents {
    /** A recent's row is visible. */
    fun onRecentEvent(recent: Recent?)

    /**
     * A notification's row is visible; [type] is the kind of row (16 for the address book row).
     */
    fun onNotificationEvent(event: NotificationEvent?, type: Int)
}
