package com.seldezo.di;

import android.content.Context;
import android.content.Intent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SingletonDependencies_Companion_ProvideConsoleAsoIntentFactory implements Factory<Intent> {
  private final Provider<Context> contextProvider;

  private SingletonDependencies_Companion_ProvideConsoleAsoIntentFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Intent get() {
    return provideConsoleAsoIntent(contextProvider.get());
  }

  public static SingletonDependencies_Companion_ProvideConsoleAsoIntentFactory create(Provider<Context> contextProvider) {
    return new SingletonDependencies_Companion_ProvideConsoleAsoIntentFactory(contextProvider);
  }

  public static Intent provideConsoleAsoIntent(Context context) {
    return Preconditions.checkNotNullFromProvides(SingletonDependencies.Companion.provideConsoleAsoIntent(context));
  }
}
