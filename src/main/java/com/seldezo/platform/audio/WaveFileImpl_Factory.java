package com.seldezo.platform.audio;

import dagger.internal.Factory;

public final class WaveFileImpl_Factory implements Factory<WaveFileImpl> {
  @Override
  public WaveFileImpl get() {
    return newInstance();
  }

  public static WaveFileImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WaveFileImpl newInstance() {
    return new WaveFileImpl();
  }

  private static final class InstanceHolder {
    static final WaveFileImpl_Factory INSTANCE = new WaveFileImpl_Factory();
  }
}
