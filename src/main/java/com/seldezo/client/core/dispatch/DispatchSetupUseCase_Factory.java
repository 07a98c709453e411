package com.seldezo.client.core.dispatch;

import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.plugins.dispatch.Dispatch;
import com.seldezo.pttbus.PttBus;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DispatchSetupUseCase_Factory implements Factory<DispatchSetupUseCase> {
  private final Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProvider;

  private final Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<Dispatch> dispatchProvider;

  private final Provider<DispatchNotificationManagerImpl> dispatchNotificationManagerProvider;

  private DispatchSetupUseCase_Factory(Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider, Provider<PttBus> pttBusProvider, Provider<Dispatch> dispatchProvider, Provider<DispatchNotificationManagerImpl> dispatchNotificationManagerProvider) {
    this.networkCoreEnvironmentProvider = networkCoreEnvironmentProvider;
    this.messageEnvironmentProvider = messageEnvironmentProvider;
    this.foregroundActivityTrackerProvider = foregroundActivityTrackerProvider;
    this.pttBusProvider = pttBusProvider;
    this.dispatchProvider = dispatchProvider;
    this.dispatchNotificationManagerProvider = dispatchNotificationManagerProvider;
  }

  @Override
  public DispatchSetupUseCase get() {
    return newInstance(DoubleCheck.lazy(networkCoreEnvironmentProvider), DoubleCheck.lazy(messageEnvironmentProvider), foregroundActivityTrackerProvider.get(), pttBusProvider.get(), dispatchProvider.get(), dispatchNotificationManagerProvider.get());
  }

  public static DispatchSetupUseCase_Factory create(Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider, Provider<PttBus> pttBusProvider, Provider<Dispatch> dispatchProvider, Provider<DispatchNotificationManagerImpl> dispatchNotificationManagerProvider) {
    return new DispatchSetupUseCase_Factory(networkCoreEnvironmentProvider, messageEnvironmentProvider, foregroundActivityTrackerProvider, pttBusProvider, dispatchProvider, dispatchNotificationManagerProvider);
  }

  public static DispatchSetupUseCase newInstance(Lazy<NetworkCoreEnvironment> networkCoreEnvironment, Lazy<MessageEnvironment> messageEnvironment, ForegroundActivityTracker foregroundActivityTracker, PttBus pttBus, Dispatch dispatch, DispatchNotificationManagerImpl dispatchNotificationManager) {
    return new DispatchSetupUseCase(networkCoreEnvironment, messageEnvironment, foregroundActivityTracker, pttBus, dispatch, dispatchNotificationManager);
  }
}
