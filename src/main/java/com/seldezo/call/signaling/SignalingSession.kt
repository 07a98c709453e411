/*
 * Pairs a call id with the peer contact for that call.
 */
package com.seldezo.call.signaling

import com.seldezo.contacts.Contact

data class SignalingSession(
    val callId: String,
    val peer: Contact,
)
