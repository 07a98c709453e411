package com.seldezo.core.bluetooth;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OnBluetoothDiscoveryFinishedUseCaseImpl_Factory implements Factory<OnBluetoothDiscoveryFinishedUseCaseImpl> {
  private final Provider<BluetoothRepository> repositoryProvider;

  private OnBluetoothDiscoveryFinishedUseCaseImpl_Factory(Provider<BluetoothRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public OnBluetoothDiscoveryFinishedUseCaseImpl get() {
    return newInstance(repositoryProvider.get());
  }

  public static OnBluetoothDiscoveryFinishedUseCaseImpl_Factory create(Provider<BluetoothRepository> repositoryProvider) {
    return new OnBluetoothDiscoveryFinishedUseCaseImpl_Factory(repositoryProvider);
  }

  public static OnBluetoothDiscoveryFinishedUseCaseImpl newInstance(BluetoothRepository repository) {
    return new OnBluetoothDiscoveryFinishedUseCaseImpl(repository);
  }
}
