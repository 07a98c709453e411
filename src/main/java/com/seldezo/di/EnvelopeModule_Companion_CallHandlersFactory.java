package com.seldezo.di;

import com.seldezo.call.envelope.CallEnvelopeHandler;
import com.seldezo.client.core.messages.envelope.EnvelopeTypeHandler;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Set;

public final class EnvelopeModule_Companion_CallHandlersFactory implements Factory<Set<EnvelopeTypeHandler>> {
  private final Provider<CallEnvelopeHandler> callEnvelopeHandlerProvider;

  private EnvelopeModule_Companion_CallHandlersFactory(Provider<CallEnvelopeHandler> callEnvelopeHandlerProvider) {
    this.callEnvelopeHandlerProvider = callEnvelopeHandlerProvider;
  }

  @Override
  public Set<EnvelopeTypeHandler> get() {
    return callHandlers(DoubleCheck.lazy(callEnvelopeHandlerProvider));
  }

  public static EnvelopeModule_Companion_CallHandlersFactory create(Provider<CallEnvelopeHandler> callEnvelopeHandlerProvider) {
    return new EnvelopeModule_Companion_CallHandlersFactory(callEnvelopeHandlerProvider);
  }

  public static Set<EnvelopeTypeHandler> callHandlers(Lazy<CallEnvelopeHandler> callEnvelopeHandler) {
    return Preconditions.checkNotNullFromProvides(EnvelopeModule.Companion.callHandlers(callEnvelopeHandler));
  }
}
