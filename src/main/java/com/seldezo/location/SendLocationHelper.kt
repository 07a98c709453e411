package com.seldezo.location

import com.seldezo.contacts.Contact

/**
 * Gets one location fix to send to a contact.
 */
interface SendLocationHelper {
    fun startLocationTracking(contact: Contact, events: SendLocationHelperEvents, startTimeoutTimer: Boolean)

    fun startTimeoutTimer()

    fun stopLocationTracking()
}
