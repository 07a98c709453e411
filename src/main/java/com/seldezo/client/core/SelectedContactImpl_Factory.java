package com.seldezo.client.core;

import dagger.internal.Factory;

public final class SelectedContactImpl_Factory implements Factory<SelectedContactImpl> {
  @Override
  public SelectedContactImpl get() {
    return newInstance();
  }

  public static SelectedContactImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SelectedContactImpl newInstance() {
    return new SelectedContactImpl();
  }

  private static final class InstanceHolder {
    static final SelectedContactImpl_Factory INSTANCE = new SelectedContactImpl_Factory();
  }
}
