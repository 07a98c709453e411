package com.seldezo.contacts

/**
 * Flags marking which of four contact-related lists a rollback changed.
 */
data class SmartRollbackResult(
    val contactsChanged: Boolean,
    val mutedContactsChanged: Boolean,
    val blockedUsersChanged: Boolean,
    val blockedChannelsChanged: Boolean
)
