package com.seldezo.client.core;

import com.seldezo.network.NetworkCoreEnvironment;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NetworkCreateTaskImpl_Factory implements Factory<NetworkCreateTaskImpl> {
  private final Provider<NetworkCoreEnvironment> environmentProvider;

  private NetworkCreateTaskImpl_Factory(Provider<NetworkCoreEnvironment> environmentProvider) {
    this.environmentProvider = environmentProvider;
  }

  @Override
  public NetworkCreateTaskImpl get() {
    return newInstance(environmentProvider.get());
  }

  public static NetworkCreateTaskImpl_Factory create(Provider<NetworkCoreEnvironment> environmentProvider) {
    return new NetworkCreateTaskImpl_Factory(environmentProvider);
  }

  public static NetworkCreateTaskImpl newInstance(NetworkCoreEnvironment environment) {
    return new NetworkCreateTaskImpl(environment);
  }
}
