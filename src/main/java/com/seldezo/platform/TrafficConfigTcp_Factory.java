package com.seldezo.platform;

import dagger.internal.Factory;

public final class TrafficConfigTcp_Factory implements Factory<TrafficConfigTcp> {
  @Override
  public TrafficConfigTcp get() {
    return newInstance();
  }

  public static TrafficConfigTcp_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TrafficConfigTcp newInstance() {
    return new TrafficConfigTcp();
  }

  private static final class InstanceHolder {
    static final TrafficConfigTcp_Factory INSTANCE = new TrafficConfigTcp_Factory();
  }
}
