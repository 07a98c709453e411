package com.seldezo.ui;

import com.seldezo.core.Diagnostics;
import com.seldezo.core.PowerManager;
import com.seldezo.core.UiManager;
import com.seldezo.pttbus.PttBus;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class AppInitDelayedActionImpl_Factory implements Factory<AppInitDelayedActionImpl> {
  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<Diagnostics> diagnosticsProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<PttBus> pttBusProvider;

  private AppInitDelayedActionImpl_Factory(Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<UiManager> uiManagerProvider, Provider<Diagnostics> diagnosticsProvider, Provider<PowerManager> powerManagerProvider, Provider<PttBus> pttBusProvider) {
    this.mainDispatcherProvider = mainDispatcherProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.diagnosticsProvider = diagnosticsProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.pttBusProvider = pttBusProvider;
  }

  @Override
  public AppInitDelayedActionImpl get() {
    return newInstance(mainDispatcherProvider.get(), DoubleCheck.lazy(uiManagerProvider), DoubleCheck.lazy(diagnosticsProvider), DoubleCheck.lazy(powerManagerProvider), DoubleCheck.lazy(pttBusProvider));
  }

  public static AppInitDelayedActionImpl_Factory create(Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<UiManager> uiManagerProvider, Provider<Diagnostics> diagnosticsProvider, Provider<PowerManager> powerManagerProvider, Provider<PttBus> pttBusProvider) {
    return new AppInitDelayedActionImpl_Factory(mainDispatcherProvider, uiManagerProvider, diagnosticsProvider, powerManagerProvider, pttBusProvider);
  }

  public static AppInitDelayedActionImpl newInstance(CoroutineDispatcher mainDispatcher, Lazy<UiManager> uiManager, Lazy<Diagnostics> diagnostics, Lazy<PowerManager> powerManager, Lazy<PttBus> pttBus) {
    return new AppInitDelayedActionImpl(mainDispatcher, uiManager, diagnostics, powerManager, pttBus);
  }
}
