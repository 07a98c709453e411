package com.seldezo.platform.buttons;

import dagger.internal.Factory;

public final class InricoKeyIdentifier_Factory implements Factory<InricoKeyIdentifier> {
  @Override
  public InricoKeyIdentifier get() {
    return newInstance();
  }

  public static InricoKeyIdentifier_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InricoKeyIdentifier newInstance() {
    return new InricoKeyIdentifier();
  }

  private static final class InstanceHolder {
    static final InricoKeyIdentifier_Factory INSTANCE = new InricoKeyIdentifier_Factory();
  }
}
