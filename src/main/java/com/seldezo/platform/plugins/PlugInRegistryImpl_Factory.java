package com.seldezo.platform.plugins;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class PlugInRegistryImpl_Factory implements Factory<PlugInRegistryImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  private PlugInRegistryImpl_Factory(Provider<Context> contextProvider, Provider<CoroutineDispatcher> mainDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
  }

  @Override
  public PlugInRegistryImpl get() {
    return newInstance(contextProvider.get(), mainDispatcherProvider.get());
  }

  public static PlugInRegistryImpl_Factory create(Provider<Context> contextProvider, Provider<CoroutineDispatcher> mainDispatcherProvider) {
    return new PlugInRegistryImpl_Factory(contextProvider, mainDispatcherProvider);
  }

  public static PlugInRegistryImpl newInstance(Context context, CoroutineDispatcher mainDispatcher) {
    return new PlugInRegistryImpl(context, mainDispatcher);
  }
}
