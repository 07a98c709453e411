package com.seldezo.crypto;

import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CryptoImpl_Factory implements Factory<CryptoImpl> {
  private final Provider<Logger> loggerProvider;

  private CryptoImpl_Factory(Provider<Logger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  @Override
  public CryptoImpl get() {
    return newInstance(loggerProvider.get());
  }

  public static CryptoImpl_Factory create(Provider<Logger> loggerProvider) {
    return new CryptoImpl_Factory(loggerProvider);
  }

  public static CryptoImpl newInstance(Logger logger) {
    return new CryptoImpl(logger);
  }
}
