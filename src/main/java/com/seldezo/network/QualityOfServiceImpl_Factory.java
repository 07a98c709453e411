package com.seldezo.network;

import com.seldezo.core.Diagnostics;
import com.seldezo.pttbus.PttBus;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class QualityOfServiceImpl_Factory implements Factory<QualityOfServiceImpl> {
  private final Provider<PttBus> pttBusProvider;

  private final Provider<Diagnostics> diagnosticsProvider;

  private QualityOfServiceImpl_Factory(Provider<PttBus> pttBusProvider, Provider<Diagnostics> diagnosticsProvider) {
    this.pttBusProvider = pttBusProvider;
    this.diagnosticsProvider = diagnosticsProvider;
  }

  @Override
  public QualityOfServiceImpl get() {
    return newInstance(DoubleCheck.lazy(pttBusProvider), DoubleCheck.lazy(diagnosticsProvider));
  }

  public static QualityOfServiceImpl_Factory create(Provider<PttBus> pttBusProvider, Provider<Diagnostics> diagnosticsProvider) {
    return new QualityOfServiceImpl_Factory(pttBusProvider, diagnosticsProvider);
  }

  public static QualityOfServiceImpl newInstance(Lazy<PttBus> pttBus, Lazy<Diagnostics> diagnostics) {
    return new QualityOfServiceImpl(pttBus, diagnostics);
  }
}
