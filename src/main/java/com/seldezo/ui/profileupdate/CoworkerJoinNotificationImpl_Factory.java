package com.seldezo.ui.profileupdate;

import com.seldezo.core.Logger;
import com.seldezo.network.NetworkCoreEnvironment;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CoworkerJoinNotificationImpl_Factory implements Factory<CoworkerJoinNotificationImpl> {
  private final Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

  private final Provider<Logger> loggerProvider;

  private CoworkerJoinNotificationImpl_Factory(Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<Logger> loggerProvider) {
    this.networkEnvironmentProvider = networkEnvironmentProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public CoworkerJoinNotificationImpl get() {
    return newInstance(DoubleCheck.lazy(networkEnvironmentProvider), loggerProvider.get());
  }

  public static CoworkerJoinNotificationImpl_Factory create(Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<Logger> loggerProvider) {
    return new CoworkerJoinNotificationImpl_Factory(networkEnvironmentProvider, loggerProvider);
  }

  public static CoworkerJoinNotificationImpl newInstance(Lazy<NetworkCoreEnvironment> networkEnvironment, Logger logger) {
    return new CoworkerJoinNotificationImpl(networkEnvironment, logger);
  }
}
