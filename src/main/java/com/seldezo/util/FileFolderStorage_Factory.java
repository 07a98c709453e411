package com.seldezo.util;

import com.seldezo.core.PathsProvider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FileFolderStorage_Factory implements Factory<FileFolderStorage> {
  private final Provider<PathsProvider> pathsProviderProvider;

  private FileFolderStorage_Factory(Provider<PathsProvider> pathsProviderProvider) {
    this.pathsProviderProvider = pathsProviderProvider;
  }

  @Override
  public FileFolderStorage get() {
    return newInstance(DoubleCheck.lazy(pathsProviderProvider));
  }

  public static FileFolderStorage_Factory create(Provider<PathsProvider> pathsProviderProvider) {
    return new FileFolderStorage_Factory(pathsProviderProvider);
  }

  public static FileFolderStorage newInstance(Lazy<PathsProvider> pathsProvider) {
    return new FileFolderStorage(pathsProvider);
  }
}
