/*
 * Event for confirming exit from emergency sender mode. It carries the exit method and an optional
 * contact, subchannel, channel user and selection target.
 */
package com.seldezo.client.core.events

import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.core.ContactSelectionTarget
import com.seldezo.emergency.EmergencyButtonExitMethod

/**
 * exitMethod defaults to OTHER, and every other field may be null.
 */
class EmergencySenderModeConfirmExitEvent(
    val exitMethod: EmergencyButtonExitMethod = EmergencyButtonExitMethod.OTHER,
    val contact: Contact?,
    val subchannel: String?,
    val channelUser: ChannelUser?,
    val target: ContactSelectionTarget?
    ) : EventImpl(153)
