package com.seldezo.core.usb;

import android.content.Context;

import com.seldezo.config.Config;
import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class UsbCdcDeviceListManager_Factory implements Factory<UsbCdcDeviceListManager> {
  private final Provider<Context> appContextProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Config> configProvider;

  private UsbCdcDeviceListManager_Factory(Provider<Context> appContextProvider, Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<Logger> loggerProvider, Provider<Config> configProvider) {
    this.appContextProvider = appContextProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.loggerProvider = loggerProvider;
    this.configProvider = configProvider;
  }

  @Override
  public UsbCdcDeviceListManager get() {
    return newInstance(appContextProvider.get(), ioDispatcherProvider.get(), loggerProvider.get(), configProvider.get());
  }

  public static UsbCdcDeviceListManager_Factory create(Provider<Context> appContextProvider, Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<Logger> loggerProvider, Provider<Config> configProvider) {
    return new UsbCdcDeviceListManager_Factory(appContextProvider, ioDispatcherProvider, loggerProvider, configProvider);
  }

  public static UsbCdcDeviceListManager newInstance(Context appContext, CoroutineDispatcher ioDispatcher, Logger logger, Config config) {
    return new UsbCdcDeviceListManager(appContext, ioDispatcher, logger, config);
  }
}
