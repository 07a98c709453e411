package com.seldezo.call.control

import com.seldezo.call.envelope.CallSignal
import com.seldezo.contacts.Contact

/**
 * A call signal received in an envelope, together with its sender and envelope
 * metadata. Delivered through [EnvelopeCallTransport.inboundSignals].
 */
data class InboundCallSignal(
    val callSignal: CallSignal,
    val from: Contact,
    val envelopeUid: String,
    val timestamp: Long,
)
