/*
 * Holds one call's id, peer contact, placed-or-received direction, media backend and start time.
 */
package com.seldezo.call

import com.seldezo.call.media.MediaBackend
import com.seldezo.contacts.Contact

data class CallSession(
    val id: String,
    val contact: Contact,
    val direction: Direction,
    val backend: MediaBackend,
    val startedAt: Long
) {
    enum class Direction {
        OUTGOING,
        INCOMING
    }
}
