package com.seldezo.platform;

import dagger.internal.Factory;

public final class TrafficConfigHttp_Factory implements Factory<TrafficConfigHttp> {
  @Override
  public TrafficConfigHttp get() {
    return newInstance();
  }

  public static TrafficConfigHttp_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TrafficConfigHttp newInstance() {
    return new TrafficConfigHttp();
  }

  private static final class InstanceHolder {
    static final TrafficConfigHttp_Factory INSTANCE = new TrafficConfigHttp_Factory();
  }
}
