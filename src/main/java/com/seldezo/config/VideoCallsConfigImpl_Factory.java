package com.seldezo.config;

import dagger.internal.Factory;

public final class VideoCallsConfigImpl_Factory implements Factory<VideoCallsConfigImpl> {
  @Override
  public VideoCallsConfigImpl get() {
    return newInstance();
  }

  public static VideoCallsConfigImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VideoCallsConfigImpl newInstance() {
    return new VideoCallsConfigImpl();
  }

  private static final class InstanceHolder {
    static final VideoCallsConfigImpl_Factory INSTANCE = new VideoCallsConfigImpl_Factory();
  }
}
