package com.seldezo.core.bluetooth;

import com.seldezo.audio.AudioManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class BluetoothRepository_Factory implements Factory<BluetoothRepository> {
  private final Provider<AudioManager> audioManagerProviderProvider;

  private final Provider<CoroutineScope> backgroundScopeProvider;

  private BluetoothRepository_Factory(Provider<AudioManager> audioManagerProviderProvider, Provider<CoroutineScope> backgroundScopeProvider) {
    this.audioManagerProviderProvider = audioManagerProviderProvider;
    this.backgroundScopeProvider = backgroundScopeProvider;
  }

  @Override
  public BluetoothRepository get() {
    return newInstance(audioManagerProviderProvider, backgroundScopeProvider.get());
  }

  public static BluetoothRepository_Factory create(Provider<AudioManager> audioManagerProviderProvider, Provider<CoroutineScope> backgroundScopeProvider) {
    return new BluetoothRepository_Factory(audioManagerProviderProvider, backgroundScopeProvider);
  }

  public static BluetoothRepository newInstance(javax.inject.Provider<AudioManager> audioManagerProvider, CoroutineScope backgroundScope) {
    return new BluetoothRepository(audioManagerProvider, backgroundScope);
  }
}
