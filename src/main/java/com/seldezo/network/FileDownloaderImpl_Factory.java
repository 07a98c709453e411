package com.seldezo.network;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FileDownloaderImpl_Factory implements Factory<FileDownloaderImpl> {
  private final Provider<HttpClient> httpClientProvider;

  private FileDownloaderImpl_Factory(Provider<HttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public FileDownloaderImpl get() {
    return newInstance(httpClientProvider.get());
  }

  public static FileDownloaderImpl_Factory create(Provider<HttpClient> httpClientProvider) {
    return new FileDownloaderImpl_Factory(httpClientProvider);
  }

  public static FileDownloaderImpl newInstance(HttpClient httpClient) {
    return new FileDownloaderImpl(httpClient);
  }
}
