/*
 * Describes an envelope type's string, encryption and ephemerality flags, with messageType
 * defaulting to "s".
 */
package com.seldezo.client.core.messages.envelope

data class EnvelopeType(
    val typeString: String,
    val payloadEncryption: Boolean,
    val ephemeralByDefault: Boolean,
    val messageType: String = "s"
)
