package com.seldezo.client.core.messages.envelope;

import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EnvelopeDispatcher_Factory implements Factory<EnvelopeDispatcher> {
  private final Provider<EnvelopeTypeRepository> envelopeTypeRepositoryProvider;

  private final Provider<EphemeralEnvelopeDedup> ephemeralEnvelopeDedupProvider;

  private final Provider<Logger> loggerProvider;

  private EnvelopeDispatcher_Factory(Provider<EnvelopeTypeRepository> envelopeTypeRepositoryProvider, Provider<EphemeralEnvelopeDedup> ephemeralEnvelopeDedupProvider, Provider<Logger> loggerProvider) {
    this.envelopeTypeRepositoryProvider = envelopeTypeRepositoryProvider;
    this.ephemeralEnvelopeDedupProvider = ephemeralEnvelopeDedupProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public EnvelopeDispatcher get() {
    return newInstance(envelopeTypeRepositoryProvider.get(), ephemeralEnvelopeDedupProvider.get(), loggerProvider.get());
  }

  public static EnvelopeDispatcher_Factory create(Provider<EnvelopeTypeRepository> envelopeTypeRepositoryProvider, Provider<EphemeralEnvelopeDedup> ephemeralEnvelopeDedupProvider, Provider<Logger> loggerProvider) {
    return new EnvelopeDispatcher_Factory(envelopeTypeRepositoryProvider, ephemeralEnvelopeDedupProvider, loggerProvider);
  }

  public static EnvelopeDispatcher newInstance(EnvelopeTypeRepository envelopeTypeRepository, EphemeralEnvelopeDedup ephemeralEnvelopeDedup, Logger logger) {
    return new EnvelopeDispatcher(envelopeTypeRepository, ephemeralEnvelopeDedup, logger);
  }
}
