package com.seldezo.client.core;

import com.seldezo.network.NetworkCoreEnvironment;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NetworkGetTasksImpl_Factory implements Factory<NetworkGetTasksImpl> {
  private final Provider<NetworkCoreEnvironment> cProvider;

  private NetworkGetTasksImpl_Factory(Provider<NetworkCoreEnvironment> cProvider) {
    this.cProvider = cProvider;
  }

  @Override
  public NetworkGetTasksImpl get() {
    return newInstance(cProvider.get());
  }

  public static NetworkGetTasksImpl_Factory create(Provider<NetworkCoreEnvironment> cProvider) {
    return new NetworkGetTasksImpl_Factory(cProvider);
  }

  public static NetworkGetTasksImpl newInstance(NetworkCoreEnvironment c) {
    return new NetworkGetTasksImpl(c);
  }
}
