package com.seldezo.client.core;

import com.seldezo.core.Logger;
import com.seldezo.network.HttpClient;
import com.seldezo.platform.buttons.BluetoothLeDeviceHelper;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BluetoothLeList_Factory implements Factory<BluetoothLeList> {
  private final Provider<Logger> loggerProvider;

  private final Provider<BluetoothLeDeviceHelper> bluetoothLeDeviceHelperProvider;

  private final Provider<HttpClient> httpClientProvider;

  private BluetoothLeList_Factory(Provider<Logger> loggerProvider, Provider<BluetoothLeDeviceHelper> bluetoothLeDeviceHelperProvider, Provider<HttpClient> httpClientProvider) {
    this.loggerProvider = loggerProvider;
    this.bluetoothLeDeviceHelperProvider = bluetoothLeDeviceHelperProvider;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public BluetoothLeList get() {
    return newInstance(loggerProvider.get(), bluetoothLeDeviceHelperProvider.get(), httpClientProvider);
  }

  public static BluetoothLeList_Factory create(Provider<Logger> loggerProvider, Provider<BluetoothLeDeviceHelper> bluetoothLeDeviceHelperProvider, Provider<HttpClient> httpClientProvider) {
    return new BluetoothLeList_Factory(loggerProvider, bluetoothLeDeviceHelperProvider, httpClientProvider);
  }

  public static BluetoothLeList newInstance(Logger logger, BluetoothLeDeviceHelper bluetoothLeDeviceHelper, javax.inject.Provider<HttpClient> httpClient) {
    return new BluetoothLeList(logger, bluetoothLeDeviceHelper, httpClient);
  }
}
