package com.seldezo.core;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PathsProviderImpl_Factory implements Factory<PathsProviderImpl> {
  private final Provider<Context> contextProvider;

  private PathsProviderImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PathsProviderImpl get() {
    return newInstance(contextProvider.get());
  }

  public static PathsProviderImpl_Factory create(Provider<Context> contextProvider) {
    return new PathsProviderImpl_Factory(contextProvider);
  }

  public static PathsProviderImpl newInstance(Context context) {
    return new PathsProviderImpl(context);
  }
}
