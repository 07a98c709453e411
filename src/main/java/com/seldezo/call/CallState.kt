package com.seldezo.call

import com.seldezo.call.envelope.CallSignal
import com.seldezo.contacts.Contact

sealed class CallState {
    data object Idle : CallState() {
        override fun toString(): String {
            return "Idle"
        }
    }


    data class IncomingRinging(
        val session: CallSession,
        val invite: CallSignal.Invite
    ) : CallState()

    data class OutgoingPending(
        val session: CallSession
    ) : CallState()

    data class Active(
        val session: CallSession,
        val telemetryCallId: String = session.callId
    ) : CallState()

    data class Ending(
        val session: CallSession,
        val reason: EndedReason,
        val queuedOutgoing: Contact? = null,
        val queuedIncoming: Contact? = null
    ) : CallState() {
        /**
         * True when either queued contact is set.
         */
        fun hasQueuedContact(): Boolean =
            queuedOutgoing != null || queuedIncoming != null
    }

    data class Ended(
        val reason: EndedReason,
        val peer: Contact? = null,
        val sequence: Long = 0L
    ) : CallState()
}
