package com.seldezo.client.core.status;

import dagger.internal.Factory;

public final class NetworkStatusUpdaterImpl_Factory implements Factory<NetworkStatusUpdaterImpl> {
  @Override
  public NetworkStatusUpdaterImpl get() {
    return newInstance();
  }

  public static NetworkStatusUpdaterImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NetworkStatusUpdaterImpl newInstance() {
    return new NetworkStatusUpdaterImpl();
  }

  private static final class InstanceHolder {
    static final NetworkStatusUpdaterImpl_Factory INSTANCE = new NetworkStatusUpdaterImpl_Factory();
  }
}
