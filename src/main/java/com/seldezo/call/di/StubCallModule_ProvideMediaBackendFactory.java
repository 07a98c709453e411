package com.seldezo.call.di;

import com.seldezo.call.media.MediaBackend;
import com.seldezo.call.signaling.SignalingTransport;
import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class StubCallModule_ProvideMediaBackendFactory implements Factory<MediaBackend> {
  private final Provider<SignalingTransport> signalingTransportProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<Logger> loggerProvider;

  private StubCallModule_ProvideMediaBackendFactory(Provider<SignalingTransport> signalingTransportProvider, Provider<CoroutineScope> scopeProvider, Provider<Logger> loggerProvider) {
    this.signalingTransportProvider = signalingTransportProvider;
    this.scopeProvider = scopeProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public MediaBackend get() {
    return provideMediaBackend(signalingTransportProvider.get(), scopeProvider.get(), loggerProvider.get());
  }

  public static StubCallModule_ProvideMediaBackendFactory create(Provider<SignalingTransport> signalingTransportProvider, Provider<CoroutineScope> scopeProvider, Provider<Logger> loggerProvider) {
    return new StubCallModule_ProvideMediaBackendFactory(signalingTransportProvider, scopeProvider, loggerProvider);
  }

  public static MediaBackend provideMediaBackend(SignalingTransport signalingTransport, CoroutineScope scope, Logger logger) {
    return Preconditions.checkNotNullFromProvides(StubCallModule.INSTANCE.provideMediaBackend(signalingTransport, scope, logger));
  }
}
