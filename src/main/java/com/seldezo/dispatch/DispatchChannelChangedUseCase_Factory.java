package com.seldezo.dispatch;

import com.seldezo.dispatch.notifications.DispatchNotificationManager;
import com.seldezo.network.NetworkCoreEnvironment;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DispatchChannelChangedUseCase_Factory implements Factory<DispatchChannelChangedUseCase> {
  private final Provider<DispatchNotificationManager> dispatchNotificationManagerProvider;

  private final Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider;

  private DispatchChannelChangedUseCase_Factory(Provider<DispatchNotificationManager> dispatchNotificationManagerProvider, Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider) {
    this.dispatchNotificationManagerProvider = dispatchNotificationManagerProvider;
    this.networkCoreEnvironmentProvider = networkCoreEnvironmentProvider;
  }

  @Override
  public DispatchChannelChangedUseCase get() {
    return newInstance(dispatchNotificationManagerProvider.get(), networkCoreEnvironmentProvider);
  }

  public static DispatchChannelChangedUseCase_Factory create(Provider<DispatchNotificationManager> dispatchNotificationManagerProvider, Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider) {
    return new DispatchChannelChangedUseCase_Factory(dispatchNotificationManagerProvider, networkCoreEnvironmentProvider);
  }

  public static DispatchChannelChangedUseCase newInstance(DispatchNotificationManager dispatchNotificationManager, javax.inject.Provider<NetworkCoreEnvironment> networkCoreEnvironment) {
    return new DispatchChannelChangedUseCase(dispatchNotificationManager, networkCoreEnvironment);
  }
}
