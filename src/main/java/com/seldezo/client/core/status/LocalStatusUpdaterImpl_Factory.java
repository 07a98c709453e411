package com.seldezo.client.core.status;

import dagger.internal.Factory;

public final class LocalStatusUpdaterImpl_Factory implements Factory<LocalStatusUpdaterImpl> {
  @Override
  public LocalStatusUpdaterImpl get() {
    return newInstance();
  }

  public static LocalStatusUpdaterImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LocalStatusUpdaterImpl newInstance() {
    return new LocalStatusUpdaterImpl();
  }

  private static final class InstanceHolder {
    static final LocalStatusUpdaterImpl_Factory INSTANCE = new LocalStatusUpdaterImpl_Factory();
  }
}
