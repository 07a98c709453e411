package com.seldezo.client.core.network;

import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NetworkDialogueCoreSecondary_Factory implements Factory<NetworkDialogueCoreSecondary> {
  private final Provider<Logger> loggerProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private NetworkDialogueCoreSecondary_Factory(Provider<Logger> loggerProvider, Provider<PowerManager> powerManagerProvider) {
    this.loggerProvider = loggerProvider;
    this.powerManagerProvider = powerManagerProvider;
  }

  @Override
  public NetworkDialogueCoreSecondary get() {
    return newInstance(loggerProvider.get(), powerManagerProvider.get());
  }

  public static NetworkDialogueCoreSecondary_Factory create(Provider<Logger> loggerProvider, Provider<PowerManager> powerManagerProvider) {
    return new NetworkDialogueCoreSecondary_Factory(loggerProvider, powerManagerProvider);
  }

  public static NetworkDialogueCoreSecondary newInstance(Logger logger, PowerManager powerManager) {
    return new NetworkDialogueCoreSecondary(logger, powerManager);
  }
}
