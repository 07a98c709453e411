package com.seldezo.core.bluetooth;

import com.seldezo.audio.AudioManager;
import com.seldezo.core.Logger;
import com.seldezo.platform.buttons.ZebraKeyIdentifier;
import com.seldezo.pttbus.PttBus;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ZebraFaultyBluetoothConnectionUseCaseImpl_Factory implements Factory<ZebraFaultyBluetoothConnectionUseCaseImpl> {
  private final Provider<AudioManager> audioManagerProviderProvider;

  private final Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProviderProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<ZebraKeyIdentifier> zebraKeyIdentifierProvider;

  private ZebraFaultyBluetoothConnectionUseCaseImpl_Factory(Provider<AudioManager> audioManagerProviderProvider, Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProviderProvider, Provider<PttBus> pttBusProvider, Provider<Logger> loggerProvider, Provider<ZebraKeyIdentifier> zebraKeyIdentifierProvider) {
    this.audioManagerProviderProvider = audioManagerProviderProvider;
    this.blueParrottSdkConnectionProviderProvider = blueParrottSdkConnectionProviderProvider;
    this.pttBusProvider = pttBusProvider;
    this.loggerProvider = loggerProvider;
    this.zebraKeyIdentifierProvider = zebraKeyIdentifierProvider;
  }

  @Override
  public ZebraFaultyBluetoothConnectionUseCaseImpl get() {
    return newInstance(audioManagerProviderProvider, blueParrottSdkConnectionProviderProvider, pttBusProvider.get(), loggerProvider.get(), zebraKeyIdentifierProvider.get());
  }

  public static ZebraFaultyBluetoothConnectionUseCaseImpl_Factory create(Provider<AudioManager> audioManagerProviderProvider, Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProviderProvider, Provider<PttBus> pttBusProvider, Provider<Logger> loggerProvider, Provider<ZebraKeyIdentifier> zebraKeyIdentifierProvider) {
    return new ZebraFaultyBluetoothConnectionUseCaseImpl_Factory(audioManagerProviderProvider, blueParrottSdkConnectionProviderProvider, pttBusProvider, loggerProvider, zebraKeyIdentifierProvider);
  }

  public static ZebraFaultyBluetoothConnectionUseCaseImpl newInstance(javax.inject.Provider<AudioManager> audioManagerProvider, javax.inject.Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProvider, PttBus pttBus, Logger logger, ZebraKeyIdentifier zebraKeyIdentifier) {
    return new ZebraFaultyBluetoothConnectionUseCaseImpl(audioManagerProvider, blueParrottSdkConnectionProvider, pttBus, logger, zebraKeyIdentifier);
  }
}
