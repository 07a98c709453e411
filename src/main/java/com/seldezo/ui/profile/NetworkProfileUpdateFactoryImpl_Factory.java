package com.seldezo.ui.profile;

import com.seldezo.network.NetworkCoreEnvironment;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NetworkProfileUpdateFactoryImpl_Factory implements Factory<NetworkProfileUpdateFactoryImpl> {
  private final Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider;

  private NetworkProfileUpdateFactoryImpl_Factory(Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider) {
    this.networkCoreEnvironmentProvider = networkCoreEnvironmentProvider;
  }

  @Override
  public NetworkProfileUpdateFactoryImpl get() {
    return newInstance(networkCoreEnvironmentProvider.get());
  }

  public static NetworkProfileUpdateFactoryImpl_Factory create(Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider) {
    return new NetworkProfileUpdateFactoryImpl_Factory(networkCoreEnvironmentProvider);
  }

  public static NetworkProfileUpdateFactoryImpl newInstance(NetworkCoreEnvironment networkCoreEnvironment) {
    return new NetworkProfileUpdateFactoryImpl(networkCoreEnvironment);
  }
}
