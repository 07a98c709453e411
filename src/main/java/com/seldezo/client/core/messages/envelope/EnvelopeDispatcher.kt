package com.seldezo.client.core.messages.envelope

import com.seldezo.core.Logger
import com.seldezo.messages.MessageEnvironment
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Hands a received envelope to the handler of its type.
 */
@Singleton
class EnvelopeDispatcher @Inject constructor(
    private val envelopeTypeRepository: EnvelopeTypeRepository,
    private val ephemeralEnvelopeDedup: EphemeralEnvelopeDedup,
    private val logger: Logger,
) {
    fun dispatch(payload: EnvelopePayload, environment: MessageEnvironment): Boolean {
        val handler = envelopeTypeRepository.findHandler(payload.type)
        if (handler == null || !handler.isEnabled) {
            logger.writeDebug("(ENVELOPE) No handler for ${payload.type}")
            return false
        }
        if (payload.ephemeral && ephemeralEnvelopeDedup.isDuplicate(payload.uid)) {
            logger.writeDebug("(ENVELOPE) Dropping duplicate ${payload.uid}")
            return true
        }
        return handler.handle(payload, environment)
    }
}
