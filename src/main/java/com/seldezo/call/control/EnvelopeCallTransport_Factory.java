package com.seldezo.call.control;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.client.core.messages.envelope.EnvelopeSender;
import com.seldezo.core.Logger;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EnvelopeCallTransport_Factory implements Factory<EnvelopeCallTransport> {
  private final Provider<EnvelopeSender> envelopeSenderProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<GetActiveAccountUseCase> activeAccountProvider;

  private EnvelopeCallTransport_Factory(Provider<EnvelopeSender> envelopeSenderProvider, Provider<Logger> loggerProvider, Provider<GetActiveAccountUseCase> activeAccountProvider) {
    this.envelopeSenderProvider = envelopeSenderProvider;
    this.loggerProvider = loggerProvider;
    this.activeAccountProvider = activeAccountProvider;
  }

  @Override
  public EnvelopeCallTransport get() {
    return newInstance(envelopeSenderProvider.get(), loggerProvider.get(), DoubleCheck.lazy(activeAccountProvider));
  }

  public static EnvelopeCallTransport_Factory create(Provider<EnvelopeSender> envelopeSenderProvider, Provider<Logger> loggerProvider, Provider<GetActiveAccountUseCase> activeAccountProvider) {
    return new EnvelopeCallTransport_Factory(envelopeSenderProvider, loggerProvider, activeAccountProvider);
  }

  public static EnvelopeCallTransport newInstance(EnvelopeSender envelopeSender, Logger logger, Lazy<GetActiveAccountUseCase> activeAccount) {
    return new EnvelopeCallTransport(envelopeSender, logger, activeAccount);
  }
}
