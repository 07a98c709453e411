package com.seldezo.ui.bluetoothpairing.analytics;

import com.seldezo.analytics.AnalyticsController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BluetoothPairingAnalyticEventsImpl_Factory implements Factory<BluetoothPairingAnalyticEventsImpl> {
  private final Provider<AnalyticsController> analyticsProvider;

  private BluetoothPairingAnalyticEventsImpl_Factory(Provider<AnalyticsController> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public BluetoothPairingAnalyticEventsImpl get() {
    return newInstance(analyticsProvider);
  }

  public static BluetoothPairingAnalyticEventsImpl_Factory create(Provider<AnalyticsController> analyticsProvider) {
    return new BluetoothPairingAnalyticEventsImpl_Factory(analyticsProvider);
  }

  public static BluetoothPairingAnalyticEventsImpl newInstance(javax.inject.Provider<AnalyticsController> analytics) {
    return new BluetoothPairingAnalyticEventsImpl(analytics);
  }
}
