package com.seldezo.platform.buttons;

import dagger.internal.Factory;

public final class SpectralinkKeyIdentifier_Factory implements Factory<SpectralinkKeyIdentifier> {
  @Override
  public SpectralinkKeyIdentifier get() {
    return newInstance();
  }

  public static SpectralinkKeyIdentifier_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SpectralinkKeyIdentifier newInstance() {
    return new SpectralinkKeyIdentifier();
  }

  private static final class InstanceHolder {
    static final SpectralinkKeyIdentifier_Factory INSTANCE = new SpectralinkKeyIdentifier_Factory();
  }
}
