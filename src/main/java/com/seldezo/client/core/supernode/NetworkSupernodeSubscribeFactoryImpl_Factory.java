package com.seldezo.client.core.supernode;

import com.seldezo.network.NetworkCoreEnvironment;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NetworkSupernodeSubscribeFactoryImpl_Factory implements Factory<NetworkSupernodeSubscribeFactoryImpl> {
  private final Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider;

  private NetworkSupernodeSubscribeFactoryImpl_Factory(Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider) {
    this.networkCoreEnvironmentProvider = networkCoreEnvironmentProvider;
  }

  @Override
  public NetworkSupernodeSubscribeFactoryImpl get() {
    return newInstance(networkCoreEnvironmentProvider.get());
  }

  public static NetworkSupernodeSubscribeFactoryImpl_Factory create(Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider) {
    return new NetworkSupernodeSubscribeFactoryImpl_Factory(networkCoreEnvironmentProvider);
  }

  public static NetworkSupernodeSubscribeFactoryImpl newInstance(NetworkCoreEnvironment networkCoreEnvironment) {
    return new NetworkSupernodeSubscribeFactoryImpl(networkCoreEnvironment);
  }
}
