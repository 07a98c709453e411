package com.seldezo.platform.buttons;

import dagger.internal.Factory;

public final class RuggearKeyIdentifier_Factory implements Factory<RuggearKeyIdentifier> {
  @Override
  public RuggearKeyIdentifier get() {
    return newInstance();
  }

  public static RuggearKeyIdentifier_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RuggearKeyIdentifier newInstance() {
    return new RuggearKeyIdentifier();
  }

  private static final class InstanceHolder {
    static final RuggearKeyIdentifier_Factory INSTANCE = new RuggearKeyIdentifier_Factory();
  }
}
