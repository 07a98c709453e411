package com.seldezo.call.di;

import android.content.Context;

import com.seldezo.call.media.MediaBackend;
import com.seldezo.call.signaling.SeldezoIceServerProvider;
import com.seldezo.call.signaling.SignalingTransport;
import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class StubCallModule_ProvideMediaBackendFactory implements Factory<MediaBackend> {
  private final Provider<Context> contextProvider;

  private final Provider<SignalingTransport> signalingTransportProvider;

  private final Provider<SeldezoIceServerProvider> iceServerProviderProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<Logger> loggerProvider;

  private StubCallModule_ProvideMediaBackendFactory(Provider<Context> contextProvider, Provider<SignalingTransport> signalingTransportProvider, Provider<SeldezoIceServerProvider> iceServerProviderProvider, Provider<CoroutineScope> scopeProvider, Provider<Logger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.signalingTransportProvider = signalingTransportProvider;
    this.iceServerProviderProvider = iceServerProviderProvider;
    this.scopeProvider = scopeProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public MediaBackend get() {
    return provideMediaBackend(contextProvider.get(), signalingTransportProvider.get(), iceServerProviderProvider.get(), scopeProvider.get(), loggerProvider.get());
  }

  public static StubCallModule_ProvideMediaBackendFactory create(Provider<Context> contextProvider, Provider<SignalingTransport> signalingTransportProvider, Provider<SeldezoIceServerProvider> iceServerProviderProvider, Provider<CoroutineScope> scopeProvider, Provider<Logger> loggerProvider) {
    return new StubCallModule_ProvideMediaBackendFactory(contextProvider, signalingTransportProvider, iceServerProviderProvider, scopeProvider, loggerProvider);
  }

  public static MediaBackend provideMediaBackend(Context context, SignalingTransport signalingTransport, SeldezoIceServerProvider iceServerProvider, CoroutineScope scope, Logger logger) {
    return Preconditions.checkNotNullFromProvides(StubCallModule.INSTANCE.provideMediaBackend(context, signalingTransport, iceServerProvider, scope, logger));
  }
}
