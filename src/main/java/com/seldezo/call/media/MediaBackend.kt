package com.seldezo.call.media

import com.seldezo.contacts.Contact

/**
 * The media side of a call: joined once the call is answered and left when it ends.
 */
interface MediaBackend {
    suspend fun join(callId: String, peer: Contact)

    /** Leaves the joined call; does nothing when no call is joined. */
    suspend fun hangUp()

    /** Tells the backend whether the network path of call [callId] is usable right now. */
    fun setConnected(callId: String, connected: Boolean)
}
