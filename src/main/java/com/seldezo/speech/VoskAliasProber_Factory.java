package com.seldezo.speech;

import android.content.Context;

import com.seldezo.core.Logger;
import com.seldezo.core.PathsProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class VoskAliasProber_Factory implements Factory<VoskAliasProber> {
  private final Provider<Context> contextProvider;

  private final Provider<PathsProvider> pathsProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private VoskAliasProber_Factory(Provider<Context> contextProvider, Provider<PathsProvider> pathsProvider, Provider<Logger> loggerProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.pathsProvider = pathsProvider;
    this.loggerProvider = loggerProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public VoskAliasProber get() {
    return newInstance(contextProvider.get(), pathsProvider.get(), loggerProvider.get(), mainDispatcherProvider.get(), ioDispatcherProvider.get());
  }

  public static VoskAliasProber_Factory create(Provider<Context> contextProvider, Provider<PathsProvider> pathsProvider, Provider<Logger> loggerProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new VoskAliasProber_Factory(contextProvider, pathsProvider, loggerProvider, mainDispatcherProvider, ioDispatcherProvider);
  }

  public static VoskAliasProber newInstance(Context context, PathsProvider paths, Logger logger, CoroutineDispatcher mainDispatcher, CoroutineDispatcher ioDispatcher) {
    return new VoskAliasProber(context, paths, logger, mainDispatcher, ioDispatcher);
  }
}
