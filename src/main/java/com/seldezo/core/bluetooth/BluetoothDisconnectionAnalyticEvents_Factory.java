package com.seldezo.core.bluetooth;

import com.seldezo.analytics.AnalyticsController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BluetoothDisconnectionAnalyticEvents_Factory implements Factory<BluetoothDisconnectionAnalyticEvents> {
  private final Provider<AnalyticsController> analyticsProvider;

  private BluetoothDisconnectionAnalyticEvents_Factory(Provider<AnalyticsController> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public BluetoothDisconnectionAnalyticEvents get() {
    return newInstance(analyticsProvider);
  }

  public static BluetoothDisconnectionAnalyticEvents_Factory create(Provider<AnalyticsController> analyticsProvider) {
    return new BluetoothDisconnectionAnalyticEvents_Factory(analyticsProvider);
  }

  public static BluetoothDisconnectionAnalyticEvents newInstance(javax.inject.Provider<AnalyticsController> analytics) {
    return new BluetoothDisconnectionAnalyticEvents(analytics);
  }
}
