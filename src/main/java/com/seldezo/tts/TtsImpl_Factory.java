package com.seldezo.tts;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class TtsImpl_Factory implements Factory<TtsImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  private TtsImpl_Factory(Provider<Context> contextProvider, Provider<CoroutineDispatcher> mainDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
  }

  @Override
  public TtsImpl get() {
    return newInstance(contextProvider.get(), mainDispatcherProvider.get());
  }

  public static TtsImpl_Factory create(Provider<Context> contextProvider, Provider<CoroutineDispatcher> mainDispatcherProvider) {
    return new TtsImpl_Factory(contextProvider, mainDispatcherProvider);
  }

  public static TtsImpl newInstance(Context context, CoroutineDispatcher mainDispatcher) {
    return new TtsImpl(context, mainDispatcher);
  }
}
