/*
 * Event passing 56 to EventImpl and carrying a nullable contact.
 */
package com.seldezo.client.recents

import com.seldezo.client.core.events.EventImpl
import com.seldezo.contacts.Contact

data class RecentsUpdateEvent(val contact: Contact?) : EventImpl(56)
