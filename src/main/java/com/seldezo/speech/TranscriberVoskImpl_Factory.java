package com.seldezo.speech;

import com.seldezo.core.Logger;
import com.seldezo.core.PathsProvider;
import com.seldezo.network.FileDownloader;
import com.seldezo.util.Time;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class TranscriberVoskImpl_Factory implements Factory<TranscriberVoskImpl> {
  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Time> timeProvider;

  private final Provider<PathsProvider> pathsProvider;

  private final Provider<FileDownloader> fileDownloaderFactoryProvider;

  private TranscriberVoskImpl_Factory(Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<Logger> loggerProvider, Provider<Time> timeProvider, Provider<PathsProvider> pathsProvider, Provider<FileDownloader> fileDownloaderFactoryProvider) {
    this.mainDispatcherProvider = mainDispatcherProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.loggerProvider = loggerProvider;
    this.timeProvider = timeProvider;
    this.pathsProvider = pathsProvider;
    this.fileDownloaderFactoryProvider = fileDownloaderFactoryProvider;
  }

  @Override
  public TranscriberVoskImpl get() {
    return newInstance(mainDispatcherProvider.get(), ioDispatcherProvider.get(), loggerProvider.get(), timeProvider.get(), pathsProvider.get(), fileDownloaderFactoryProvider);
  }

  public static TranscriberVoskImpl_Factory create(Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<Logger> loggerProvider, Provider<Time> timeProvider, Provider<PathsProvider> pathsProvider, Provider<FileDownloader> fileDownloaderFactoryProvider) {
    return new TranscriberVoskImpl_Factory(mainDispatcherProvider, ioDispatcherProvider, loggerProvider, timeProvider, pathsProvider, fileDownloaderFactoryProvider);
  }

  public static TranscriberVoskImpl newInstance(CoroutineDispatcher mainDispatcher, CoroutineDispatcher ioDispatcher, Logger logger, Time time, PathsProvider paths, javax.inject.Provider<FileDownloader> fileDownloaderFactory) {
    return new TranscriberVoskImpl(mainDispatcher, ioDispatcher, logger, time, paths, fileDownloaderFactory);
  }
}
