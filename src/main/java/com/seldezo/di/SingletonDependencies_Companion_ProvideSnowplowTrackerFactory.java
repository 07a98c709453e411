package com.seldezo.di;

import android.content.Context;

import com.seldezo.core.Logger;
import com.seldezo.platform.analytics.SnowplowTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SingletonDependencies_Companion_ProvideSnowplowTrackerFactory implements Factory<SnowplowTracker> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<Logger> loggerProvider;

  private SingletonDependencies_Companion_ProvideSnowplowTrackerFactory(Provider<Context> applicationContextProvider, Provider<Logger> loggerProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public SnowplowTracker get() {
    return provideSnowplowTracker(applicationContextProvider.get(), loggerProvider.get());
  }

  public static SingletonDependencies_Companion_ProvideSnowplowTrackerFactory create(Provider<Context> applicationContextProvider, Provider<Logger> loggerProvider) {
    return new SingletonDependencies_Companion_ProvideSnowplowTrackerFactory(applicationContextProvider, loggerProvider);
  }

  public static SnowplowTracker provideSnowplowTracker(Context applicationContext, Logger logger) {
    return Preconditions.checkNotNullFromProvides(SingletonDependencies.Companion.provideSnowplowTracker(applicationContext, logger));
  }
}
