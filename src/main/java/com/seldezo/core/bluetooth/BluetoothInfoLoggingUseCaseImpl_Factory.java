package com.seldezo.core.bluetooth;

import com.seldezo.audio.AudioManager;
import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BluetoothInfoLoggingUseCaseImpl_Factory implements Factory<BluetoothInfoLoggingUseCaseImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<AudioManager> audioManagerProvider;

  private BluetoothInfoLoggingUseCaseImpl_Factory(Provider<Logger> loggerProvider, Provider<AudioManager> audioManagerProvider) {
    this.loggerProvider = loggerProvider;
    this.audioManagerProvider = audioManagerProvider;
  }

  @Override
  public BluetoothInfoLoggingUseCaseImpl get() {
    return newInstance(loggerProvider.get(), audioManagerProvider.get());
  }

  public static BluetoothInfoLoggingUseCaseImpl_Factory create(Provider<Logger> loggerProvider, Provider<AudioManager> audioManagerProvider) {
    return new BluetoothInfoLoggingUseCaseImpl_Factory(loggerProvider, audioManagerProvider);
  }

  public static BluetoothInfoLoggingUseCaseImpl newInstance(Logger logger, AudioManager audioManager) {
    return new BluetoothInfoLoggingUseCaseImpl(logger, audioManager);
  }
}
