package com.seldezo.platform.buttons;

import com.seldezo.core.Logger;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BluetoothLeDeviceHelper_Factory implements Factory<BluetoothLeDeviceHelper> {
  private final Provider<BlueParrottSdkConnection> blueParrottProviderProvider;

  private final Provider<Logger> loggerProvider;

  private BluetoothLeDeviceHelper_Factory(Provider<BlueParrottSdkConnection> blueParrottProviderProvider, Provider<Logger> loggerProvider) {
    this.blueParrottProviderProvider = blueParrottProviderProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public BluetoothLeDeviceHelper get() {
    return newInstance(DoubleCheck.lazy(blueParrottProviderProvider), loggerProvider.get());
  }

  public static BluetoothLeDeviceHelper_Factory create(Provider<BlueParrottSdkConnection> blueParrottProviderProvider, Provider<Logger> loggerProvider) {
    return new BluetoothLeDeviceHelper_Factory(blueParrottProviderProvider, loggerProvider);
  }

  public static BluetoothLeDeviceHelper newInstance(Lazy<BlueParrottSdkConnection> blueParrottProvider, Logger logger) {
    return new BluetoothLeDeviceHelper(blueParrottProvider, logger);
  }
}
