package com.seldezo.availabilityschedule.data;

import dagger.internal.Factory;

public final class SilenceModeLocalDataSourceImpl_Factory implements Factory<SilenceModeLocalDataSourceImpl> {
  @Override
  public SilenceModeLocalDataSourceImpl get() {
    return newInstance();
  }

  public static SilenceModeLocalDataSourceImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SilenceModeLocalDataSourceImpl newInstance() {
    return new SilenceModeLocalDataSourceImpl();
  }

  private static final class InstanceHolder {
    static final SilenceModeLocalDataSourceImpl_Factory INSTANCE = new SilenceModeLocalDataSourceImpl_Factory();
  }
}
