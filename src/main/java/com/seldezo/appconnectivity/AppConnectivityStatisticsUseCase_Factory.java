package com.seldezo.appconnectivity;

import dagger.internal.Factory;

public final class AppConnectivityStatisticsUseCase_Factory implements Factory<AppConnectivityStatisticsUseCase> {
  @Override
  public AppConnectivityStatisticsUseCase get() {
    return newInstance();
  }

  public static AppConnectivityStatisticsUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppConnectivityStatisticsUseCase newInstance() {
    return new AppConnectivityStatisticsUseCase();
  }

  private static final class InstanceHolder {
    static final AppConnectivityStatisticsUseCase_Factory INSTANCE = new AppConnectivityStatisticsUseCase_Factory();
  }
}
