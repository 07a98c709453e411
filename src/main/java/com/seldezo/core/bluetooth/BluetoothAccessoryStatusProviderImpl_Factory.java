package com.seldezo.core.bluetooth;

import android.content.Context;

import com.seldezo.audio.AudioManager;
import com.seldezo.pttbuttons.PttButtons;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class BluetoothAccessoryStatusProviderImpl_Factory implements Factory<BluetoothAccessoryStatusProviderImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<AudioManager> audioManagerProvider;

  private final Provider<BluetoothLeClient> bleClientProvider;

  private final Provider<BluetoothSppClient> sppClientProvider;

  private final Provider<PttButtons> pttButtonsProvider;

  private final Provider<BluetoothInfoLoggingUseCase> loggingUseCaseProvider;

  private final Provider<CoroutineDispatcher> computationDispatcherProvider;

  private BluetoothAccessoryStatusProviderImpl_Factory(Provider<Context> contextProvider, Provider<AudioManager> audioManagerProvider, Provider<BluetoothLeClient> bleClientProvider, Provider<BluetoothSppClient> sppClientProvider, Provider<PttButtons> pttButtonsProvider, Provider<BluetoothInfoLoggingUseCase> loggingUseCaseProvider, Provider<CoroutineDispatcher> computationDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.audioManagerProvider = audioManagerProvider;
    this.bleClientProvider = bleClientProvider;
    this.sppClientProvider = sppClientProvider;
    this.pttButtonsProvider = pttButtonsProvider;
    this.loggingUseCaseProvider = loggingUseCaseProvider;
    this.computationDispatcherProvider = computationDispatcherProvider;
  }

  @Override
  public BluetoothAccessoryStatusProviderImpl get() {
    return newInstance(contextProvider.get(), audioManagerProvider.get(), bleClientProvider.get(), sppClientProvider.get(), pttButtonsProvider.get(), loggingUseCaseProvider.get(), computationDispatcherProvider.get());
  }

  public static BluetoothAccessoryStatusProviderImpl_Factory create(Provider<Context> contextProvider, Provider<AudioManager> audioManagerProvider, Provider<BluetoothLeClient> bleClientProvider, Provider<BluetoothSppClient> sppClientProvider, Provider<PttButtons> pttButtonsProvider, Provider<BluetoothInfoLoggingUseCase> loggingUseCaseProvider, Provider<CoroutineDispatcher> computationDispatcherProvider) {
    return new BluetoothAccessoryStatusProviderImpl_Factory(contextProvider, audioManagerProvider, bleClientProvider, sppClientProvider, pttButtonsProvider, loggingUseCaseProvider, computationDispatcherProvider);
  }

  public static BluetoothAccessoryStatusProviderImpl newInstance(Context context, AudioManager audioManager, BluetoothLeClient bleClient, BluetoothSppClient sppClient, PttButtons pttButtons, BluetoothInfoLoggingUseCase loggingUseCase, CoroutineDispatcher computationDispatcher) {
    return new BluetoothAccessoryStatusProviderImpl(context, audioManager, bleClient, sppClient, pttButtons, loggingUseCase, computationDispatcher);
  }
}
