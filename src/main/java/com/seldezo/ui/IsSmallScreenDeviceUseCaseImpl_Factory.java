package com.seldezo.ui;

import dagger.internal.Factory;

public final class IsSmallScreenDeviceUseCaseImpl_Factory implements Factory<IsSmallScreenDeviceUseCaseImpl> {
  @Override
  public IsSmallScreenDeviceUseCaseImpl get() {
    return newInstance();
  }

  public static IsSmallScreenDeviceUseCaseImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IsSmallScreenDeviceUseCaseImpl newInstance() {
    return new IsSmallScreenDeviceUseCaseImpl();
  }

  private static final class InstanceHolder {
    static final IsSmallScreenDeviceUseCaseImpl_Factory INSTANCE = new IsSmallScreenDeviceUseCaseImpl_Factory();
  }
}
