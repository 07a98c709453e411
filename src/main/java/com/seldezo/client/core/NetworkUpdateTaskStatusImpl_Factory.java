package com.seldezo.client.core;

import com.seldezo.network.NetworkCoreEnvironment;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NetworkUpdateTaskStatusImpl_Factory implements Factory<NetworkUpdateTaskStatusImpl> {
  private final Provider<NetworkCoreEnvironment> environmentProvider;

  private NetworkUpdateTaskStatusImpl_Factory(Provider<NetworkCoreEnvironment> environmentProvider) {
    this.environmentProvider = environmentProvider;
  }

  @Override
  public NetworkUpdateTaskStatusImpl get() {
    return newInstance(environmentProvider.get());
  }

  public static NetworkUpdateTaskStatusImpl_Factory create(Provider<NetworkCoreEnvironment> environmentProvider) {
    return new NetworkUpdateTaskStatusImpl_Factory(environmentProvider);
  }

  public static NetworkUpdateTaskStatusImpl newInstance(NetworkCoreEnvironment environment) {
    return new NetworkUpdateTaskStatusImpl(environment);
  }
}
