package com.seldezo.analytics

import com.seldezo.contacts.Contact
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonType

/**
 * Reports PTT presses that did not end in a transmission.
 */
interface PttErrorAnalytics {
    fun onPttDown(button: PttButton?)

    /**
     * A null error lets the analytics work out the reason.
     */
    fun onMessageOutError(error: PttError?, source: PttButtonType?, targetContact: Contact?)
}
