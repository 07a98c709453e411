/*
 * Dagger factory for NormalizeSeldezoWorkUrlUseCase: create stores the logger provider, and each
 * get resolves it and builds the use case through newInstance.
 */
package com.seldezo.platform;

import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NormalizeSeldezoWorkUrlUseCase_Factory implements Factory<NormalizeSeldezoWorkUrlUseCase> {
  private final Provider<Logger> loggerProvider;

  private NormalizeSeldezoWorkUrlUseCase_Factory(Provider<Logger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  @Override
  public NormalizeSeldezoWorkUrlUseCase get() {
    // Nothing is cached here, so every call returns a separate instance.
    return newInstance(loggerProvider.get());
  }

  public static NormalizeSeldezoWorkUrlUseCase_Factory create(Provider<Logger> loggerProvider) {
    return new NormalizeSeldezoWorkUrlUseCase_Factory(loggerProvider);
  }

  public static NormalizeSeldezoWorkUrlUseCase newInstance(Logger logger) {
    return new NormalizeSeldezoWorkUrlUseCase(logger);
  }
}
