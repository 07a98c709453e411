package com.seldezo.di;

import com.seldezo.core.SdkHelper;

import dagger.internal.Factory;

public final class SingletonDependencies_Companion_ProvideSdkHelperFactory implements Factory<SdkHelper> {
  @Override
  public SdkHelper get() {
    return provideSdkHelper();
  }

  public static SingletonDependencies_Companion_ProvideSdkHelperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SdkHelper provideSdkHelper() {
    return SingletonDependencies.Companion.provideSdkHelper();
  }

  private static final class InstanceHolder {
    static final SingletonDependencies_Companion_ProvideSdkHelperFactory INSTANCE = new SingletonDependencies_Companion_ProvideSdkHelperFactory();
  }
}
