package com.seldezo.di

import com.seldezo.call.envelope.CallEnvelopeHandler
import com.seldezo.call.envelope.CallEnvelopeType
import com.seldezo.client.core.messages.envelope.EnvelopePayload
import com.seldezo.client.core.messages.envelope.EnvelopeType
import com.seldezo.client.core.messages.envelope.EnvelopeTypeHandler
import com.seldezo.messages.MessageEnvironment
import dagger.Lazy
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.ElementsIntoSet

/**
 * Contributes the envelope handlers of features outside the client core.
 */
@Module
@InstallIn(SingletonComponent::class)
interface EnvelopeModule {
    companion object {
        /**
         * The call handler takes part in the set without being built: it is created on the first
         * envelope of its type, so the envelope repository that holds the set does not build the
         * call stack, which sends through that same repository.
         */
        @Provides
        @ElementsIntoSet
        fun callHandlers(callEnvelopeHandler: Lazy<CallEnvelopeHandler>): Set<EnvelopeTypeHandler> =
            setOf(object : EnvelopeTypeHandler {
                override val type: EnvelopeType = CallEnvelopeType.asEnvelopeType()

                override val isEnabled: Boolean get() = callEnvelopeHandler.get().isEnabled

                override fun handle(payload: EnvelopePayload, environment: MessageEnvironment): Boolean =
                    callEnvelopeHandler.get().handle(payload, environment)
            })
    }
}
