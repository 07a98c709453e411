package com.seldezo.call

import com.seldezo.contacts.Contact

/**
 * The name a call screen or notification shows for [this] contact: its display name, or its user
 * name when that is blank.
 */
fun Contact.callDisplayName(): String = displayName.ifBlank { name.orEmpty() }

/**
 * The peer name handed to the call screens and the call notification when they are opened for
 * [contact].
 */
fun launchKey(contact: Contact): String = contact.callDisplayName()

/**
 * Identifies a contact in call logs: its user name, which is unique in the contact list.
 */
internal fun Contact.toCallLogId(): String = name.orEmpty()
