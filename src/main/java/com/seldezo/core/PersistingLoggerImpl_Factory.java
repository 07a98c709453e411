package com.seldezo.core;

import com.seldezo.util.FileFolder;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class PersistingLoggerImpl_Factory implements Factory<PersistingLoggerImpl> {
  private final Provider<FileFolder> folderProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private PersistingLoggerImpl_Factory(Provider<FileFolder> folderProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
    this.folderProvider = folderProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public PersistingLoggerImpl get() {
    return newInstance(folderProvider.get(), dispatcherProvider.get());
  }

  public static PersistingLoggerImpl_Factory create(Provider<FileFolder> folderProvider, Provider<CoroutineDispatcher> dispatcherProvider) {
    return new PersistingLoggerImpl_Factory(folderProvider, dispatcherProvider);
  }

  public static PersistingLoggerImpl newInstance(FileFolder folder, CoroutineDispatcher dispatcher) {
    return new PersistingLoggerImpl(folder, dispatcher);
  }
}
