package com.seldezo.contacts

/**
 * An entry of the recents list: a contact itself or a recent message with a contact.
 */
interface BaseContact {
    val contact: Contact?
    val recentTime: Long

    fun shouldDisplayUsingRotarySwitch(): Boolean
}
