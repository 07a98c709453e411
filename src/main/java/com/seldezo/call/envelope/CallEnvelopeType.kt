package com.seldezo.call.envelope

import com.seldezo.client.core.messages.envelope.EnvelopeType

/**
 * The envelope type that carries call signals. [type] is the type string announced to the server
 * and to contacts; control signals other than the always-unreliable Invite, Cancel and End take
 * the message type code and reliability of the [current] type.
 */
enum class CallEnvelopeType(
    val type: String,
    private val messageType: String,
    private val reliable: Boolean,
) {
    SIGNALING("video_call", "s", true);

    fun typeCode(): String = messageType

    fun reliable(): Boolean = reliable

    companion object {
        fun current(): CallEnvelopeType = SIGNALING

        fun asEnvelopeType(): EnvelopeType = current().let {
            EnvelopeType(it.type, payloadEncryption = true, ephemeralByDefault = !it.reliable, messageType = it.messageType)
        }
    }
}
