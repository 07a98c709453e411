package com.seldezo.platform.location;

import android.content.Context;

import com.seldezo.core.Logger;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;
import com.seldezo.util.Runner;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LocationManagerTrackerFactoryImpl_Factory implements Factory<LocationManagerTrackerFactoryImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Runner> uiRunnerProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Permissions> permissionsProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private LocationManagerTrackerFactoryImpl_Factory(Provider<Context> contextProvider, Provider<Runner> uiRunnerProvider, Provider<Logger> loggerProvider, Provider<Permissions> permissionsProvider, Provider<PowerManager> powerManagerProvider) {
    this.contextProvider = contextProvider;
    this.uiRunnerProvider = uiRunnerProvider;
    this.loggerProvider = loggerProvider;
    this.permissionsProvider = permissionsProvider;
    this.powerManagerProvider = powerManagerProvider;
  }

  @Override
  public LocationManagerTrackerFactoryImpl get() {
    return newInstance(contextProvider.get(), DoubleCheck.lazy(uiRunnerProvider), loggerProvider.get(), DoubleCheck.lazy(permissionsProvider), powerManagerProvider.get());
  }

  public static LocationManagerTrackerFactoryImpl_Factory create(Provider<Context> contextProvider, Provider<Runner> uiRunnerProvider, Provider<Logger> loggerProvider, Provider<Permissions> permissionsProvider, Provider<PowerManager> powerManagerProvider) {
    return new LocationManagerTrackerFactoryImpl_Factory(contextProvider, uiRunnerProvider, loggerProvider, permissionsProvider, powerManagerProvider);
  }

  public static LocationManagerTrackerFactoryImpl newInstance(Context context, Lazy<Runner> uiRunner, Logger logger, Lazy<Permissions> permissions, PowerManager powerManager) {
    return new LocationManagerTrackerFactoryImpl(context, uiRunner, logger, permissions, powerManager);
  }
}
