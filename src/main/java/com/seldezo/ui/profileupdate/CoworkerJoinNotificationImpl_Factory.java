package com.seldezo.ui.profileupdate;

import com.seldezo.core.Logger;
import com.seldezo.network.NetworkCoreEnvironment;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CoworkerJoinNotificationImpl_Factory implements Factory<CoworkerJoinNotificationImpl> {
  private final Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider;

  private final Provider<Logger> loggerProvider;

  private CoworkerJoinNotificationImpl_Factory(Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider, Provider<Logger> loggerProvider) {
    this.networkCoreEnvironmentProvider = networkCoreEnvironmentProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public CoworkerJoinNotificationImpl get() {
    return newInstance(DoubleCheck.lazy(networkCoreEnvironmentProvider), loggerProvider.get());
  }

  public static CoworkerJoinNotificationImpl_Factory create(Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider, Provider<Logger> loggerProvider) {
    return new CoworkerJoinNotificationImpl_Factory(networkCoreEnvironmentProvider, loggerProvider);
  }

  public static CoworkerJoinNotificationImpl newInstance(Lazy<NetworkCoreEnvironment> networkCoreEnvironment, Logger logger) {
    return new CoworkerJoinNotificationImpl(networkCoreEnvironment, logger);
  }
}
