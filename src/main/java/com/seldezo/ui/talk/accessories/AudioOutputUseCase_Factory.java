package com.seldezo.ui.talk.accessories;

import com.seldezo.audio.AudioManager;
import com.seldezo.core.bluetooth.BluetoothAccessoryStatusProvider;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtons;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class AudioOutputUseCase_Factory implements Factory<AudioOutputUseCase> {
  private final Provider<BluetoothAccessoryStatusProvider> statusProviderProvider;

  private final Provider<AudioManager> audioManagerProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<PttButtons> pttButtonsProvider;

  private final Provider<AudioOutputDevicePersister> devicePersisterProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private AudioOutputUseCase_Factory(Provider<BluetoothAccessoryStatusProvider> statusProviderProvider, Provider<AudioManager> audioManagerProvider, Provider<PttBus> pttBusProvider, Provider<PttButtons> pttButtonsProvider, Provider<AudioOutputDevicePersister> devicePersisterProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
    this.statusProviderProvider = statusProviderProvider;
    this.audioManagerProvider = audioManagerProvider;
    this.pttBusProvider = pttBusProvider;
    this.pttButtonsProvider = pttButtonsProvider;
    this.devicePersisterProvider = devicePersisterProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AudioOutputUseCase get() {
    return newInstance(statusProviderProvider.get(), DoubleCheck.lazy(audioManagerProvider), DoubleCheck.lazy(pttBusProvider), pttButtonsProvider.get(), devicePersisterProvider.get(), dispatcherProvider.get());
  }

  public static AudioOutputUseCase_Factory create(Provider<BluetoothAccessoryStatusProvider> statusProviderProvider, Provider<AudioManager> audioManagerProvider, Provider<PttBus> pttBusProvider, Provider<PttButtons> pttButtonsProvider, Provider<AudioOutputDevicePersister> devicePersisterProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
    return new AudioOutputUseCase_Factory(statusProviderProvider, audioManagerProvider, pttBusProvider, pttButtonsProvider, devicePersisterProvider, dispatcherProvider);
  }

  public static AudioOutputUseCase newInstance(BluetoothAccessoryStatusProvider statusProvider, Lazy<AudioManager> audioManager, Lazy<PttBus> pttBus, PttButtons pttButtons, AudioOutputDevicePersister devicePersister, CoroutineDispatcher dispatcher) {
    return new AudioOutputUseCase(statusProvider, audioManager, pttBus, pttButtons, devicePersister, dispatcher);
  }
}
