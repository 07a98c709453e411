package com.seldezo.platform.buttons;

import dagger.internal.Factory;

public final class UnidenKeyIdentifier_Factory implements Factory<UnidenKeyIdentifier> {
  @Override
  public UnidenKeyIdentifier get() {
    return newInstance();
  }

  public static UnidenKeyIdentifier_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UnidenKeyIdentifier newInstance() {
    return new UnidenKeyIdentifier();
  }

  private static final class InstanceHolder {
    static final UnidenKeyIdentifier_Factory INSTANCE = new UnidenKeyIdentifier_Factory();
  }
}
