package com.seldezo.client.history;

import com.seldezo.audio.AudioManager;
import com.seldezo.audio.CodecFactory;
import com.seldezo.client.core.messages.MessagePlayGainUseCase;
import com.seldezo.core.Logger;
import com.seldezo.history.History;
import com.seldezo.tts.Tts;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HistoryPlayerImpl_Factory implements Factory<HistoryPlayerImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<Tts> ttsProviderProvider;

  private final Provider<History> historyProviderProvider;

  private final Provider<AudioManager> audioManagerLazyProvider;

  private final Provider<CodecFactory> codecFactoryLazyProvider;

  private final Provider<MessagePlayGainUseCase> playGainUseCaseProvider;

  private HistoryPlayerImpl_Factory(Provider<Logger> loggerProvider, Provider<Tts> ttsProviderProvider, Provider<History> historyProviderProvider, Provider<AudioManager> audioManagerLazyProvider, Provider<CodecFactory> codecFactoryLazyProvider, Provider<MessagePlayGainUseCase> playGainUseCaseProvider) {
    this.loggerProvider = loggerProvider;
    this.ttsProviderProvider = ttsProviderProvider;
    this.historyProviderProvider = historyProviderProvider;
    this.audioManagerLazyProvider = audioManagerLazyProvider;
    this.codecFactoryLazyProvider = codecFactoryLazyProvider;
    this.playGainUseCaseProvider = playGainUseCaseProvider;
  }

  @Override
  public HistoryPlayerImpl get() {
    return newInstance(loggerProvider.get(), ttsProviderProvider, historyProviderProvider, DoubleCheck.lazy(audioManagerLazyProvider), DoubleCheck.lazy(codecFactoryLazyProvider), playGainUseCaseProvider.get());
  }

  public static HistoryPlayerImpl_Factory create(Provider<Logger> loggerProvider, Provider<Tts> ttsProviderProvider, Provider<History> historyProviderProvider, Provider<AudioManager> audioManagerLazyProvider, Provider<CodecFactory> codecFactoryLazyProvider, Provider<MessagePlayGainUseCase> playGainUseCaseProvider) {
    return new HistoryPlayerImpl_Factory(loggerProvider, ttsProviderProvider, historyProviderProvider, audioManagerLazyProvider, codecFactoryLazyProvider, playGainUseCaseProvider);
  }

  public static HistoryPlayerImpl newInstance(Logger logger, javax.inject.Provider<Tts> ttsProvider, javax.inject.Provider<History> historyProvider, Lazy<AudioManager> audioManagerLazy, Lazy<CodecFactory> codecFactoryLazy, MessagePlayGainUseCase playGainUseCase) {
    return new HistoryPlayerImpl(logger, ttsProvider, historyProvider, audioManagerLazy, codecFactoryLazy, playGainUseCase);
  }
}
