package com.seldezo.call.signaling;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.client.core.messages.envelope.EnvelopeSender;
import com.seldezo.core.Logger;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class EnvelopeSignalingTransport_Factory implements Factory<EnvelopeSignalingTransport> {
  private final Provider<EnvelopeSender> envelopeSenderProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<GetActiveAccountUseCase> activeAccountProvider;

  private final Provider<Time> timeProvider;

  private EnvelopeSignalingTransport_Factory(Provider<EnvelopeSender> envelopeSenderProvider, Provider<CoroutineScope> scopeProvider, Provider<Logger> loggerProvider, Provider<GetActiveAccountUseCase> activeAccountProvider, Provider<Time> timeProvider) {
    this.envelopeSenderProvider = envelopeSenderProvider;
    this.scopeProvider = scopeProvider;
    this.loggerProvider = loggerProvider;
    this.activeAccountProvider = activeAccountProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public EnvelopeSignalingTransport get() {
    return newInstance(envelopeSenderProvider.get(), scopeProvider.get(), loggerProvider.get(), DoubleCheck.lazy(activeAccountProvider), timeProvider.get());
  }

  public static EnvelopeSignalingTransport_Factory create(Provider<EnvelopeSender> envelopeSenderProvider, Provider<CoroutineScope> scopeProvider, Provider<Logger> loggerProvider, Provider<GetActiveAccountUseCase> activeAccountProvider, Provider<Time> timeProvider) {
    return new EnvelopeSignalingTransport_Factory(envelopeSenderProvider, scopeProvider, loggerProvider, activeAccountProvider, timeProvider);
  }

  public static EnvelopeSignalingTransport newInstance(EnvelopeSender envelopeSender, CoroutineScope scope, Logger logger, Lazy<GetActiveAccountUseCase> activeAccount, Time time) {
    return new EnvelopeSignalingTransport(envelopeSender, scope, logger, activeAccount, time);
  }
}
