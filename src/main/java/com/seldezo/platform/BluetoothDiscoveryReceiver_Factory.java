package com.seldezo.platform;

import com.seldezo.config.Config;
import com.seldezo.core.bluetooth.CompleteBluetoothConnectionUseCase;
import com.seldezo.core.bluetooth.OnBluetoothDeviceDiscoveredUseCase;
import com.seldezo.core.bluetooth.OnBluetoothDiscoveryFinishedUseCase;
import com.seldezo.core.bluetooth.OnBluetoothPairingFailedUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class BluetoothDiscoveryReceiver_Factory implements Factory<BluetoothDiscoveryReceiver> {
  private final Provider<OnBluetoothDeviceDiscoveredUseCase> onDeviceDiscoveredProvider;

  private final Provider<CompleteBluetoothConnectionUseCase> completeConnectionProvider;

  private final Provider<OnBluetoothDiscoveryFinishedUseCase> onDiscoveryFinishedProvider;

  private final Provider<OnBluetoothPairingFailedUseCase> onPairingFailedProvider;

  private final Provider<Config> configProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private BluetoothDiscoveryReceiver_Factory(Provider<OnBluetoothDeviceDiscoveredUseCase> onDeviceDiscoveredProvider, Provider<CompleteBluetoothConnectionUseCase> completeConnectionProvider, Provider<OnBluetoothDiscoveryFinishedUseCase> onDiscoveryFinishedProvider, Provider<OnBluetoothPairingFailedUseCase> onPairingFailedProvider, Provider<Config> configProvider, Provider<CoroutineScope> scopeProvider) {
    this.onDeviceDiscoveredProvider = onDeviceDiscoveredProvider;
    this.completeConnectionProvider = completeConnectionProvider;
    this.onDiscoveryFinishedProvider = onDiscoveryFinishedProvider;
    this.onPairingFailedProvider = onPairingFailedProvider;
    this.configProvider = configProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public BluetoothDiscoveryReceiver get() {
    return newInstance(onDeviceDiscoveredProvider.get(), completeConnectionProvider.get(), onDiscoveryFinishedProvider.get(), onPairingFailedProvider.get(), configProvider.get(), scopeProvider.get());
  }

  public static BluetoothDiscoveryReceiver_Factory create(Provider<OnBluetoothDeviceDiscoveredUseCase> onDeviceDiscoveredProvider, Provider<CompleteBluetoothConnectionUseCase> completeConnectionProvider, Provider<OnBluetoothDiscoveryFinishedUseCase> onDiscoveryFinishedProvider, Provider<OnBluetoothPairingFailedUseCase> onPairingFailedProvider, Provider<Config> configProvider, Provider<CoroutineScope> scopeProvider) {
    return new BluetoothDiscoveryReceiver_Factory(onDeviceDiscoveredProvider, completeConnectionProvider, onDiscoveryFinishedProvider, onPairingFailedProvider, configProvider, scopeProvider);
  }

  public static BluetoothDiscoveryReceiver newInstance(OnBluetoothDeviceDiscoveredUseCase onDeviceDiscovered, CompleteBluetoothConnectionUseCase completeConnection, OnBluetoothDiscoveryFinishedUseCase onDiscoveryFinished, OnBluetoothPairingFailedUseCase onPairingFailed, Config config, CoroutineScope scope) {
    return new BluetoothDiscoveryReceiver(onDeviceDiscovered, completeConnection, onDiscoveryFinished, onPairingFailed, config, scope);
  }
}
