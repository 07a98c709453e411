package com.seldezo.ui.profile;

import com.seldezo.network.NetworkCoreEnvironment;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NetworkProfileUpdateFactoryImpl_Factory implements Factory<NetworkProfileUpdateFactoryImpl> {
  private final Provider<NetworkCoreEnvironment> environmentProvider;

  private NetworkProfileUpdateFactoryImpl_Factory(Provider<NetworkCoreEnvironment> environmentProvider) {
    this.environmentProvider = environmentProvider;
  }

  @Override
  public NetworkProfileUpdateFactoryImpl get() {
    return newInstance(environmentProvider.get());
  }

  public static NetworkProfileUpdateFactoryImpl_Factory create(Provider<NetworkCoreEnvironment> environmentProvider) {
    return new NetworkProfileUpdateFactoryImpl_Factory(environmentProvider);
  }

  public static NetworkProfileUpdateFactoryImpl newInstance(NetworkCoreEnvironment environment) {
    return new NetworkProfileUpdateFactoryImpl(environment);
  }
}
