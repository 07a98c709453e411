package com.seldezo.client.history;

import com.seldezo.core.Logger;
import com.seldezo.history.DownloadedAudioProcessor;
import com.seldezo.history.DownloadedImageProcessor;
import com.seldezo.network.HttpClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HistoryDownloaderImpl_Factory implements Factory<HistoryDownloaderImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<DownloadedImageProcessor> downloadedImageProcessorProvider;

  private final Provider<DownloadedAudioProcessor> downloadedAudioProcessorProvider;

  private HistoryDownloaderImpl_Factory(Provider<Logger> loggerProvider, Provider<HttpClient> httpClientProvider, Provider<DownloadedImageProcessor> downloadedImageProcessorProvider, Provider<DownloadedAudioProcessor> downloadedAudioProcessorProvider) {
    this.loggerProvider = loggerProvider;
    this.httpClientProvider = httpClientProvider;
    this.downloadedImageProcessorProvider = downloadedImageProcessorProvider;
    this.downloadedAudioProcessorProvider = downloadedAudioProcessorProvider;
  }

  @Override
  public HistoryDownloaderImpl get() {
    return newInstance(loggerProvider.get(), httpClientProvider, downloadedImageProcessorProvider.get(), downloadedAudioProcessorProvider.get());
  }

  public static HistoryDownloaderImpl_Factory create(Provider<Logger> loggerProvider, Provider<HttpClient> httpClientProvider, Provider<DownloadedImageProcessor> downloadedImageProcessorProvider, Provider<DownloadedAudioProcessor> downloadedAudioProcessorProvider) {
    return new HistoryDownloaderImpl_Factory(loggerProvider, httpClientProvider, downloadedImageProcessorProvider, downloadedAudioProcessorProvider);
  }

  public static HistoryDownloaderImpl newInstance(Logger logger, javax.inject.Provider<HttpClient> httpClient, DownloadedImageProcessor downloadedImageProcessor, DownloadedAudioProcessor downloadedAudioProcessor) {
    return new HistoryDownloaderImpl(logger, httpClient, downloadedImageProcessor, downloadedAudioProcessor);
  }
}
