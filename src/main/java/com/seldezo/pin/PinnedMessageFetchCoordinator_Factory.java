package com.seldezo.pin;

import com.seldezo.core.Logger;
import com.seldezo.core.SignInManager;
import com.seldezo.messages.MessageEnvironment;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class PinnedMessageFetchCoordinator_Factory implements Factory<PinnedMessageFetchCoordinator> {
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<PinMessageProcessor> pinMessageProcessorProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<Logger> loggerProvider;

  private PinnedMessageFetchCoordinator_Factory(Provider<CoroutineScope> scopeProvider, Provider<PinMessageProcessor> pinMessageProcessorProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<SignInManager> signInManagerProvider, Provider<Logger> loggerProvider) {
    this.scopeProvider = scopeProvider;
    this.pinMessageProcessorProvider = pinMessageProcessorProvider;
    this.messageEnvironmentProvider = messageEnvironmentProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public PinnedMessageFetchCoordinator get() {
    return newInstance(scopeProvider.get(), pinMessageProcessorProvider.get(), DoubleCheck.lazy(messageEnvironmentProvider), DoubleCheck.lazy(signInManagerProvider), loggerProvider.get());
  }

  public static PinnedMessageFetchCoordinator_Factory create(Provider<CoroutineScope> scopeProvider, Provider<PinMessageProcessor> pinMessageProcessorProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<SignInManager> signInManagerProvider, Provider<Logger> loggerProvider) {
    return new PinnedMessageFetchCoordinator_Factory(scopeProvider, pinMessageProcessorProvider, messageEnvironmentProvider, signInManagerProvider, loggerProvider);
  }

  public static PinnedMessageFetchCoordinator newInstance(CoroutineScope scope, PinMessageProcessor pinMessageProcessor, Lazy<MessageEnvironment> messageEnvironment, Lazy<SignInManager> signInManager, Logger logger) {
    return new PinnedMessageFetchCoordinator(scope, pinMessageProcessor, messageEnvironment, signInManager, logger);
  }
}
