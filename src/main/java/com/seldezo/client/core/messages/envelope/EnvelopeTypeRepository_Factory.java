package com.seldezo.client.core.messages.envelope;

import dagger.internal.Factory;
import dagger.internal.Provider;

import java.util.Set;

public final class EnvelopeTypeRepository_Factory implements Factory<EnvelopeTypeRepository> {
  private final Provider<Set<EnvelopeTypeHandler>> handlersProvider;

  private EnvelopeTypeRepository_Factory(Provider<Set<EnvelopeTypeHandler>> handlersProvider) {
    this.handlersProvider = handlersProvider;
  }

  @Override
  public EnvelopeTypeRepository get() {
    return newInstance(handlersProvider.get());
  }

  public static EnvelopeTypeRepository_Factory create(Provider<Set<EnvelopeTypeHandler>> handlersProvider) {
    return new EnvelopeTypeRepository_Factory(handlersProvider);
  }

  public static EnvelopeTypeRepository newInstance(Set<EnvelopeTypeHandler> handlers) {
    return new EnvelopeTypeRepository(handlers);
  }
}
