package com.seldezo.core.usb;

import android.content.Context;
import android.hardware.usb.UsbManager;

import com.seldezo.core.Logger;
import com.seldezo.lifecycle.ForegroundActivityTracker;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class UsbDataSourceImpl_Factory implements Factory<UsbDataSourceImpl> {
  private final Provider<UsbManager> usbManagerProviderProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<UsbCdcDeviceListManager> deviceListManagerProvider;

  private final Provider<ForegroundActivityTracker> activityTrackerProvider;

  private final Provider<CoroutineScope> backgroundScopeProvider;

  private final Provider<Context> contextProvider;

  private UsbDataSourceImpl_Factory(Provider<UsbManager> usbManagerProviderProvider, Provider<Logger> loggerProvider, Provider<UsbCdcDeviceListManager> deviceListManagerProvider, Provider<ForegroundActivityTracker> activityTrackerProvider, Provider<CoroutineScope> backgroundScopeProvider, Provider<Context> contextProvider) {
    this.usbManagerProviderProvider = usbManagerProviderProvider;
    this.loggerProvider = loggerProvider;
    this.deviceListManagerProvider = deviceListManagerProvider;
    this.activityTrackerProvider = activityTrackerProvider;
    this.backgroundScopeProvider = backgroundScopeProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public UsbDataSourceImpl get() {
    return newInstance(usbManagerProviderProvider, loggerProvider.get(), deviceListManagerProvider.get(), activityTrackerProvider.get(), backgroundScopeProvider.get(), contextProvider.get());
  }

  public static UsbDataSourceImpl_Factory create(Provider<UsbManager> usbManagerProviderProvider, Provider<Logger> loggerProvider, Provider<UsbCdcDeviceListManager> deviceListManagerProvider, Provider<ForegroundActivityTracker> activityTrackerProvider, Provider<CoroutineScope> backgroundScopeProvider, Provider<Context> contextProvider) {
    return new UsbDataSourceImpl_Factory(usbManagerProviderProvider, loggerProvider, deviceListManagerProvider, activityTrackerProvider, backgroundScopeProvider, contextProvider);
  }

  public static UsbDataSourceImpl newInstance(javax.inject.Provider<UsbManager> usbManagerProvider, Logger logger, UsbCdcDeviceListManager deviceListManager, ForegroundActivityTracker activityTracker, CoroutineScope backgroundScope, Context context) {
    return new UsbDataSourceImpl(usbManagerProvider, logger, deviceListManager, activityTracker, backgroundScope, context);
  }
}
