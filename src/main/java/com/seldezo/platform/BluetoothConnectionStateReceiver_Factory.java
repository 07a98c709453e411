package com.seldezo.platform;

import com.seldezo.core.bluetooth.ZebraFaultyBluetoothConnectionUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class BluetoothConnectionStateReceiver_Factory implements Factory<BluetoothConnectionStateReceiver> {
  private final Provider<ZebraFaultyBluetoothConnectionUseCase> zebraFaultyBluetoothConnectionProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private BluetoothConnectionStateReceiver_Factory(Provider<ZebraFaultyBluetoothConnectionUseCase> zebraFaultyBluetoothConnectionProvider, Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.zebraFaultyBluetoothConnectionProvider = zebraFaultyBluetoothConnectionProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public BluetoothConnectionStateReceiver get() {
    return newInstance(zebraFaultyBluetoothConnectionProvider.get(), ioDispatcherProvider.get());
  }

  public static BluetoothConnectionStateReceiver_Factory create(Provider<ZebraFaultyBluetoothConnectionUseCase> zebraFaultyBluetoothConnectionProvider, Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new BluetoothConnectionStateReceiver_Factory(zebraFaultyBluetoothConnectionProvider, ioDispatcherProvider);
  }

  public static BluetoothConnectionStateReceiver newInstance(ZebraFaultyBluetoothConnectionUseCase zebraFaultyBluetoothConnection, CoroutineDispatcher ioDispatcher) {
    return new BluetoothConnectionStateReceiver(zebraFaultyBluetoothConnection, ioDispatcher);
  }
}
