package com.seldezo.ui;

import com.seldezo.audio.AudioManager;
import com.seldezo.core.Logger;
import com.seldezo.pttbuttons.PttKeyProcessor;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HandleMediaButtonUseCase_Factory implements Factory<HandleMediaButtonUseCase> {
  private final Provider<Logger> loggerProvider;

  private final Provider<PttKeyProcessor> keyProcessorProvider;

  private final Provider<AudioManager> audioManagerProviderProvider;

  private HandleMediaButtonUseCase_Factory(Provider<Logger> loggerProvider, Provider<PttKeyProcessor> keyProcessorProvider, Provider<AudioManager> audioManagerProviderProvider) {
    this.loggerProvider = loggerProvider;
    this.keyProcessorProvider = keyProcessorProvider;
    this.audioManagerProviderProvider = audioManagerProviderProvider;
  }

  @Override
  public HandleMediaButtonUseCase get() {
    return newInstance(loggerProvider.get(), keyProcessorProvider.get(), audioManagerProviderProvider);
  }

  public static HandleMediaButtonUseCase_Factory create(Provider<Logger> loggerProvider, Provider<PttKeyProcessor> keyProcessorProvider, Provider<AudioManager> audioManagerProviderProvider) {
    return new HandleMediaButtonUseCase_Factory(loggerProvider, keyProcessorProvider, audioManagerProviderProvider);
  }

  public static HandleMediaButtonUseCase newInstance(Logger logger, PttKeyProcessor keyProcessor, javax.inject.Provider<AudioManager> audioManagerProvider) {
    return new HandleMediaButtonUseCase(logger, keyProcessor, audioManagerProvider);
  }
}
