package com.seldezo.platform.buttons;

import dagger.internal.Factory;

public final class SeuicKeyIdentifier_Factory implements Factory<SeuicKeyIdentifier> {
  @Override
  public SeuicKeyIdentifier get() {
    return newInstance();
  }

  public static SeuicKeyIdentifier_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SeuicKeyIdentifier newInstance() {
    return new SeuicKeyIdentifier();
  }

  private static final class InstanceHolder {
    static final SeuicKeyIdentifier_Factory INSTANCE = new SeuicKeyIdentifier_Factory();
  }
}
