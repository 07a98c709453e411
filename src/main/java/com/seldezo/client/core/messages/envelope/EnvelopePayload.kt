package com.seldezo.client.core.messages.envelope

import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import org.json.JSONObject

/**
 * A received envelope: its type, its decrypted data and where it came from.
 */
data class EnvelopePayload(
    val type: String,
    val data: JSONObject,
    val raw: ByteArray?,
    val uid: String,
    val ephemeral: Boolean,
    val pushText: String?,
    val uumid: String?,
    val author: ChannelUser?,
    val targetContact: Contact,
    val serverTimeMs: Long,
    val recipients: Int,
    val fromSupernode: Boolean,
) {
    /**
     * The contact the envelope came from: the user, or the channel it was sent in.
     */
    val from: Contact
        get() = targetContact

    val timestamp: Long
        get() = serverTimeMs

    /**
     * Envelopes kept by the supernode while this client was offline come from the supernode.
     */
    val isOffline: Boolean
        get() = fromSupernode
}
