package com.seldezo.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SdkModule_ProvideAppContextFactory implements Factory<Context> {
  private final SdkModule module;

  private final Provider<Context> contextProvider;

  private SdkModule_ProvideAppContextFactory(SdkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Context get() {
    return provideAppContext(module, contextProvider.get());
  }

  public static SdkModule_ProvideAppContextFactory create(SdkModule module, Provider<Context> contextProvider) {
    return new SdkModule_ProvideAppContextFactory(module, contextProvider);
  }

  public static Context provideAppContext(SdkModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppContext(context));
  }
}
