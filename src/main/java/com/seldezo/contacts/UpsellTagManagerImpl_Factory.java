package com.seldezo.contacts;

import dagger.internal.Factory;

public final class UpsellTagManagerImpl_Factory implements Factory<UpsellTagManagerImpl> {
  @Override
  public UpsellTagManagerImpl get() {
    return newInstance();
  }

  public static UpsellTagManagerImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UpsellTagManagerImpl newInstance() {
    return new UpsellTagManagerImpl();
  }

  private static final class InstanceHolder {
    static final UpsellTagManagerImpl_Factory INSTANCE = new UpsellTagManagerImpl_Factory();
  }
}
