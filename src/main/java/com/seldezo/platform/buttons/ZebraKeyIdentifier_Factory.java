package com.seldezo.platform.buttons;

import dagger.internal.Factory;

public final class ZebraKeyIdentifier_Factory implements Factory<ZebraKeyIdentifier> {
  @Override
  public ZebraKeyIdentifier get() {
    return newInstance();
  }

  public static ZebraKeyIdentifier_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ZebraKeyIdentifier newInstance() {
    return new ZebraKeyIdentifier();
  }

  private static final class InstanceHolder {
    static final ZebraKeyIdentifier_Factory INSTANCE = new ZebraKeyIdentifier_Factory();
  }
}
