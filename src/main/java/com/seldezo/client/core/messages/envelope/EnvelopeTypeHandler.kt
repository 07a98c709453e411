package com.seldezo.client.core.messages.envelope

import com.seldezo.messages.MessageEnvironment

/**
 * Handles the received envelopes of one type.
 */
interface EnvelopeTypeHandler {
    val type: EnvelopeType

    /**
     * A disabled handler's type is not announced to the server and its envelopes are dropped.
     */
    val isEnabled: Boolean

    /**
     * True when the envelope was taken in.
     */
    fun handle(payload: EnvelopePayload, environment: MessageEnvironment): Boolean
}
