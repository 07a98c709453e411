package com.seldezo.call.envelope;

import android.content.Context;

import com.seldezo.call.compatibility.VideoCallGate;
import com.seldezo.call.control.EnvelopeCallTransport;
import com.seldezo.call.signaling.SignalingTransport;
import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class CallEnvelopeHandler_Factory implements Factory<CallEnvelopeHandler> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<EnvelopeCallTransport> transportProvider;

  private final Provider<SignalingTransport> signalingTransportProvider;

  private final Provider<VideoCallGate> gateProvider;

  private final Provider<Logger> loggerProvider;

  private CallEnvelopeHandler_Factory(Provider<Context> contextProvider, Provider<CoroutineScope> scopeProvider, Provider<EnvelopeCallTransport> transportProvider, Provider<SignalingTransport> signalingTransportProvider, Provider<VideoCallGate> gateProvider, Provider<Logger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.scopeProvider = scopeProvider;
    this.transportProvider = transportProvider;
    this.signalingTransportProvider = signalingTransportProvider;
    this.gateProvider = gateProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public CallEnvelopeHandler get() {
    return newInstance(contextProvider.get(), scopeProvider.get(), transportProvider.get(), signalingTransportProvider.get(), gateProvider.get(), loggerProvider.get());
  }

  public static CallEnvelopeHandler_Factory create(Provider<Context> contextProvider, Provider<CoroutineScope> scopeProvider, Provider<EnvelopeCallTransport> transportProvider, Provider<SignalingTransport> signalingTransportProvider, Provider<VideoCallGate> gateProvider, Provider<Logger> loggerProvider) {
    return new CallEnvelopeHandler_Factory(contextProvider, scopeProvider, transportProvider, signalingTransportProvider, gateProvider, loggerProvider);
  }

  public static CallEnvelopeHandler newInstance(Context context, CoroutineScope scope, EnvelopeCallTransport transport, SignalingTransport signalingTransport, VideoCallGate gate, Logger logger) {
    return new CallEnvelopeHandler(context, scope, transport, signalingTransport, gate, logger);
  }
}
