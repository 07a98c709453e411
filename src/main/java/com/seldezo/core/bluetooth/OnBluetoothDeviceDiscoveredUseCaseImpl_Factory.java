package com.seldezo.core.bluetooth;

import com.seldezo.core.Logger;
import com.seldezo.core.Permissions;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OnBluetoothDeviceDiscoveredUseCaseImpl_Factory implements Factory<OnBluetoothDeviceDiscoveredUseCaseImpl> {
  private final Provider<Permissions> permissionsProvider;

  private final Provider<BluetoothRepository> repositoryProvider;

  private final Provider<Logger> loggerProvider;

  private OnBluetoothDeviceDiscoveredUseCaseImpl_Factory(Provider<Permissions> permissionsProvider, Provider<BluetoothRepository> repositoryProvider, Provider<Logger> loggerProvider) {
    this.permissionsProvider = permissionsProvider;
    this.repositoryProvider = repositoryProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public OnBluetoothDeviceDiscoveredUseCaseImpl get() {
    return newInstance(permissionsProvider, repositoryProvider.get(), loggerProvider.get());
  }

  public static OnBluetoothDeviceDiscoveredUseCaseImpl_Factory create(Provider<Permissions> permissionsProvider, Provider<BluetoothRepository> repositoryProvider, Provider<Logger> loggerProvider) {
    return new OnBluetoothDeviceDiscoveredUseCaseImpl_Factory(permissionsProvider, repositoryProvider, loggerProvider);
  }

  public static OnBluetoothDeviceDiscoveredUseCaseImpl newInstance(javax.inject.Provider<Permissions> permissions, BluetoothRepository repository, Logger logger) {
    return new OnBluetoothDeviceDiscoveredUseCaseImpl(permissions, repository, logger);
  }
}
