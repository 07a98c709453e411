package com.seldezo.dispatch;

import com.seldezo.client.core.dispatch.DispatchNotificationManagerImpl;
import com.seldezo.network.NetworkCoreEnvironment;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DispatchChannelChangedUseCase_Factory implements Factory<DispatchChannelChangedUseCase> {
  private final Provider<DispatchNotificationManagerImpl> dispatchNotificationManagerProvider;

  private final Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider;

  private DispatchChannelChangedUseCase_Factory(Provider<DispatchNotificationManagerImpl> dispatchNotificationManagerProvider, Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider) {
    this.dispatchNotificationManagerProvider = dispatchNotificationManagerProvider;
    this.networkCoreEnvironmentProvider = networkCoreEnvironmentProvider;
  }

  @Override
  public DispatchChannelChangedUseCase get() {
    return newInstance(dispatchNotificationManagerProvider.get(), networkCoreEnvironmentProvider);
  }

  public static DispatchChannelChangedUseCase_Factory create(Provider<DispatchNotificationManagerImpl> dispatchNotificationManagerProvider, Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider) {
    return new DispatchChannelChangedUseCase_Factory(dispatchNotificationManagerProvider, networkCoreEnvironmentProvider);
  }

  public static DispatchChannelChangedUseCase newInstance(DispatchNotificationManagerImpl dispatchNotificationManager, javax.inject.Provider<NetworkCoreEnvironment> networkCoreEnvironment) {
    return new DispatchChannelChangedUseCase(dispatchNotificationManager, networkCoreEnvironment);
  }
}
