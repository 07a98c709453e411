package com.seldezo.platform.buttons;

import dagger.internal.Factory;

public final class Gen2WaveKeyIdentifier_Factory implements Factory<Gen2WaveKeyIdentifier> {
  @Override
  public Gen2WaveKeyIdentifier get() {
    return newInstance();
  }

  public static Gen2WaveKeyIdentifier_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Gen2WaveKeyIdentifier newInstance() {
    return new Gen2WaveKeyIdentifier();
  }

  private static final class InstanceHolder {
    static final Gen2WaveKeyIdentifier_Factory INSTANCE = new Gen2WaveKeyIdentifier_Factory();
  }
}
