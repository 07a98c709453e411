package com.seldezo.core;

import android.content.Context;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PersistingStorageImpl_Factory implements Factory<PersistingStorageImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Permissions> permissionsProviderProvider;

  private PersistingStorageImpl_Factory(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<Permissions> permissionsProviderProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.permissionsProviderProvider = permissionsProviderProvider;
  }

  @Override
  public PersistingStorageImpl get() {
    return newInstance(contextProvider.get(), loggerProvider.get(), DoubleCheck.lazy(permissionsProviderProvider));
  }

  public static PersistingStorageImpl_Factory create(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<Permissions> permissionsProviderProvider) {
    return new PersistingStorageImpl_Factory(contextProvider, loggerProvider, permissionsProviderProvider);
  }

  public static PersistingStorageImpl newInstance(Context context, Logger logger, Lazy<Permissions> permissionsProvider) {
    return new PersistingStorageImpl(context, logger, permissionsProvider);
  }
}
