package com.seldezo.ui.introflow;

import com.seldezo.core.Logger;
import com.seldezo.network.NetworkCoreEnvironment;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UserCategorizationManagerImpl_Factory implements Factory<UserCategorizationManagerImpl> {
  private final Provider<NetworkCoreEnvironment> environmentProviderProvider;

  private final Provider<Logger> loggerProvider;

  private UserCategorizationManagerImpl_Factory(Provider<NetworkCoreEnvironment> environmentProviderProvider, Provider<Logger> loggerProvider) {
    this.environmentProviderProvider = environmentProviderProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public UserCategorizationManagerImpl get() {
    return newInstance(DoubleCheck.lazy(environmentProviderProvider), loggerProvider.get());
  }

  public static UserCategorizationManagerImpl_Factory create(Provider<NetworkCoreEnvironment> environmentProviderProvider, Provider<Logger> loggerProvider) {
    return new UserCategorizationManagerImpl_Factory(environmentProviderProvider, loggerProvider);
  }

  public static UserCategorizationManagerImpl newInstance(Lazy<NetworkCoreEnvironment> environmentProvider, Logger logger) {
    return new UserCategorizationManagerImpl(environmentProvider, logger);
  }
}
