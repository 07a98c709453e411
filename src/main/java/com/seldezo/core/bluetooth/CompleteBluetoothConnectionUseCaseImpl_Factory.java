package com.seldezo.core.bluetooth;

import com.seldezo.audio.AudioManager;
import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CompleteBluetoothConnectionUseCaseImpl_Factory implements Factory<CompleteBluetoothConnectionUseCaseImpl> {
  private final Provider<AudioManager> audioManagerProvider;

  private final Provider<Logger> loggerProvider;

  private CompleteBluetoothConnectionUseCaseImpl_Factory(Provider<AudioManager> audioManagerProvider, Provider<Logger> loggerProvider) {
    this.audioManagerProvider = audioManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public CompleteBluetoothConnectionUseCaseImpl get() {
    return newInstance(audioManagerProvider, loggerProvider.get());
  }

  public static CompleteBluetoothConnectionUseCaseImpl_Factory create(Provider<AudioManager> audioManagerProvider, Provider<Logger> loggerProvider) {
    return new CompleteBluetoothConnectionUseCaseImpl_Factory(audioManagerProvider, loggerProvider);
  }

  public static CompleteBluetoothConnectionUseCaseImpl newInstance(javax.inject.Provider<AudioManager> audioManager, Logger logger) {
    return new CompleteBluetoothConnectionUseCaseImpl(audioManager, logger);
  }
}
