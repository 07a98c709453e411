/*
 * Call lifecycle states published by the controller: idle, ringing inbound, pending outbound,
 * active, ending and ended.
 */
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
        val ringingSession: CallSession,
        val invite: CallSignal.Invite
    ) : CallState()

    data class OutgoingPending(
        val pendingSession: CallSession
    ) : CallState()

    data class Active(
        val callSession: CallSession,
        val telemetryCallId: String = callSession.id
    ) : CallState()

    data class Ending(
        val callSession: CallSession,
        val endedReason: EndedReason,
        val queuedOutgoing: Contact? = null,
        val queuedIncoming: Contact? = null
    ) : CallState() {
        /**
         * True when either queued slot is set; both null gives false.
         */
        fun hasQueuedContact(): Boolean =
            queuedOutgoing != null || queuedIncoming != null
    }

    data class Ended(
        val endReason: EndedReason,
        val peer: Contact? = null,
        val sequence: Long = 0L
    ) : CallState()
}
