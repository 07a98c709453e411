/*
 * Carries one inbound message: call id, sending contact, provider type string and optional
 * payload.
 */
package com.seldezo.call.signaling

import com.seldezo.contacts.Contact

data class InboundProviderMessage(
    val callId: String,
    val from: Contact,
    val providerType: String,
    val payload: String?,
)
