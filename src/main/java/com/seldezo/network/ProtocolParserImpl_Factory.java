package com.seldezo.network;

import com.seldezo.core.Logger;
import com.seldezo.crypto.Crypto;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProtocolParserImpl_Factory implements Factory<ProtocolParserImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<Crypto> cryptoProvider;

  private ProtocolParserImpl_Factory(Provider<Logger> loggerProvider, Provider<Crypto> cryptoProvider) {
    this.loggerProvider = loggerProvider;
    this.cryptoProvider = cryptoProvider;
  }

  @Override
  public ProtocolParserImpl get() {
    return newInstance(loggerProvider.get(), cryptoProvider.get());
  }

  public static ProtocolParserImpl_Factory create(Provider<Logger> loggerProvider, Provider<Crypto> cryptoProvider) {
    return new ProtocolParserImpl_Factory(loggerProvider, cryptoProvider);
  }

  public static ProtocolParserImpl newInstance(Logger logger, Crypto crypto) {
    return new ProtocolParserImpl(logger, crypto);
  }
}
