package com.seldezo.core.bluetooth;

import com.seldezo.ui.bluetoothpairing.analytics.BluetoothPairingAnalyticEvents;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OnBluetoothPairingFailedUseCaseImpl_Factory implements Factory<OnBluetoothPairingFailedUseCaseImpl> {
  private final Provider<BluetoothRepository> repositoryProvider;

  private final Provider<BluetoothPairingAnalyticEvents> analyticsProvider;

  private OnBluetoothPairingFailedUseCaseImpl_Factory(Provider<BluetoothRepository> repositoryProvider, Provider<BluetoothPairingAnalyticEvents> analyticsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public OnBluetoothPairingFailedUseCaseImpl get() {
    return newInstance(repositoryProvider.get(), analyticsProvider.get());
  }

  public static OnBluetoothPairingFailedUseCaseImpl_Factory create(Provider<BluetoothRepository> repositoryProvider, Provider<BluetoothPairingAnalyticEvents> analyticsProvider) {
    return new OnBluetoothPairingFailedUseCaseImpl_Factory(repositoryProvider, analyticsProvider);
  }

  public static OnBluetoothPairingFailedUseCaseImpl newInstance(BluetoothRepository repository, BluetoothPairingAnalyticEvents analytics) {
    return new OnBluetoothPairingFailedUseCaseImpl(repository, analytics);
  }
}
