package com.seldezo.contacts

/**
 * Outcome of changing the selection: whether anything changed, and the contact selected before.
 */
data class SelectedContactSetResult(
    val contactChanged: Boolean,
    val previousContact: Contact?,
)
