package com.seldezo.audio;

import android.content.Context;

import com.seldezo.platform.audio.WaveFile;
import com.seldezo.util.Time;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AlertPlayerAudioTrackImpl_Factory implements Factory<AlertPlayerAudioTrackImpl> {
  private final Provider<Context> appContextProvider;

  private final Provider<Time> timeProvider;

  private final Provider<WaveFile> waveFileProviderProvider;

  private AlertPlayerAudioTrackImpl_Factory(Provider<Context> appContextProvider, Provider<Time> timeProvider, Provider<WaveFile> waveFileProviderProvider) {
    this.appContextProvider = appContextProvider;
    this.timeProvider = timeProvider;
    this.waveFileProviderProvider = waveFileProviderProvider;
  }

  @Override
  public AlertPlayerAudioTrackImpl get() {
    return newInstance(appContextProvider.get(), timeProvider.get(), waveFileProviderProvider);
  }

  public static AlertPlayerAudioTrackImpl_Factory create(Provider<Context> appContextProvider, Provider<Time> timeProvider, Provider<WaveFile> waveFileProviderProvider) {
    return new AlertPlayerAudioTrackImpl_Factory(appContextProvider, timeProvider, waveFileProviderProvider);
  }

  public static AlertPlayerAudioTrackImpl newInstance(Context appContext, Time time, javax.inject.Provider<WaveFile> waveFileProvider) {
    return new AlertPlayerAudioTrackImpl(appContext, time, waveFileProvider);
  }
}
