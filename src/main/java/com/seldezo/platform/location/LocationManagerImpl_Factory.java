package com.seldezo.platform.location;

import com.seldezo.core.Permissions;
import com.seldezo.location.LocationManagerTrackerFactory;
import com.seldezo.util.Runner;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LocationManagerImpl_Factory implements Factory<LocationManagerImpl> {
  private final Provider<LocationManagerTrackerFactory> factoryProvider;

  private final Provider<Permissions> permissionsProvider;

  private final Provider<Runner> runnerProvider;

  private LocationManagerImpl_Factory(Provider<LocationManagerTrackerFactory> factoryProvider, Provider<Permissions> permissionsProvider, Provider<Runner> runnerProvider) {
    this.factoryProvider = factoryProvider;
    this.permissionsProvider = permissionsProvider;
    this.runnerProvider = runnerProvider;
  }

  @Override
  public LocationManagerImpl get() {
    return newInstance(factoryProvider.get(), permissionsProvider.get(), DoubleCheck.lazy(runnerProvider));
  }

  public static LocationManagerImpl_Factory create(Provider<LocationManagerTrackerFactory> factoryProvider, Provider<Permissions> permissionsProvider, Provider<Runner> runnerProvider) {
    return new LocationManagerImpl_Factory(factoryProvider, permissionsProvider, runnerProvider);
  }

  public static LocationManagerImpl newInstance(LocationManagerTrackerFactory factory, Permissions permissions, Lazy<Runner> runner) {
    return new LocationManagerImpl(factory, permissions, runner);
  }
}
