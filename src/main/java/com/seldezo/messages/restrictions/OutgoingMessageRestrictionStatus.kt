/*
 * Carries whether outgoing messages are restricted, plus a server key and optional text.
 */
package com.seldezo.messages.restrictions

data class OutgoingMessageRestrictionStatus(
    val active: Boolean,
    val serverKey: CharSequence,
    val message: CharSequence?
)
