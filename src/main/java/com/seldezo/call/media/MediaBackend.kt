package com.seldezo.call.media

import com.seldezo.call.CallSession
import com.seldezo.contacts.Contact

/**
 * The media side of a call: joined once the call is answered and left when it ends.
 */
interface MediaBackend {
    /** Joins call [callId] with [peer]; the side that placed the call ([direction] OUTGOING) makes the offer. */
    suspend fun join(callId: String, peer: Contact, direction: CallSession.Direction)

    /** Leaves the joined call; does nothing when no call is joined. */
    suspend fun hangUp()

    /** Tells the backend whether the network path of call [callId] is usable right now. */
    fun setConnected(callId: String, connected: Boolean)
}
