package com.seldezo.call.control

import com.seldezo.call.envelope.CallSignal
import com.seldezo.contacts.Contact
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Carries the control signals of a call (Invite, Accept, Decline, Cancel, End) to and from peers.
 */
interface CallControlTransport {
    val inboundSignals: ReceiveChannel<InboundCallSignal>

    suspend fun send(signal: CallSignal, to: Contact): SendResult
}
