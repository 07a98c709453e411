package com.seldezo.client.core.network;

import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NetworkDialogueCorePrimary_Factory implements Factory<NetworkDialogueCorePrimary> {
  private final Provider<Logger> loggerProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private NetworkDialogueCorePrimary_Factory(Provider<Logger> loggerProvider, Provider<PowerManager> powerManagerProvider) {
    this.loggerProvider = loggerProvider;
    this.powerManagerProvider = powerManagerProvider;
  }

  @Override
  public NetworkDialogueCorePrimary get() {
    return newInstance(loggerProvider.get(), powerManagerProvider.get());
  }

  public static NetworkDialogueCorePrimary_Factory create(Provider<Logger> loggerProvider, Provider<PowerManager> powerManagerProvider) {
    return new NetworkDialogueCorePrimary_Factory(loggerProvider, powerManagerProvider);
  }

  public static NetworkDialogueCorePrimary newInstance(Logger logger, PowerManager powerManager) {
    return new NetworkDialogueCorePrimary(logger, powerManager);
  }
}
