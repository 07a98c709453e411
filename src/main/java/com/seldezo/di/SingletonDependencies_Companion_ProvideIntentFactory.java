package com.seldezo.di;

import android.content.Context;
import android.content.Intent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SingletonDependencies_Companion_ProvideIntentFactory implements Factory<Intent> {
  private final Provider<Context> contextProvider;

  private SingletonDependencies_Companion_ProvideIntentFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Intent get() {
    return provideIntent(contextProvider.get());
  }

  public static SingletonDependencies_Companion_ProvideIntentFactory create(Provider<Context> contextProvider) {
    return new SingletonDependencies_Companion_ProvideIntentFactory(contextProvider);
  }

  public static Intent provideIntent(Context context) {
    return Preconditions.checkNotNullFromProvides(SingletonDependencies.Companion.provideIntent(context));
  }
}
