package com.seldezo.core.twofa;

import com.seldezo.plugins.PlugInHelper;
import com.seldezo.pttbus.PttBus;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TwoFactorPlugIn_Factory implements Factory<TwoFactorPlugIn> {
  private final Provider<PttBus> pttBusProvider;

  private final Provider<PlugInHelper> plugInHelperProvider;

  private TwoFactorPlugIn_Factory(Provider<PttBus> pttBusProvider, Provider<PlugInHelper> plugInHelperProvider) {
    this.pttBusProvider = pttBusProvider;
    this.plugInHelperProvider = plugInHelperProvider;
  }

  @Override
  public TwoFactorPlugIn get() {
    return newInstance(pttBusProvider.get(), plugInHelperProvider.get());
  }

  public static TwoFactorPlugIn_Factory create(Provider<PttBus> pttBusProvider, Provider<PlugInHelper> plugInHelperProvider) {
    return new TwoFactorPlugIn_Factory(pttBusProvider, plugInHelperProvider);
  }

  public static TwoFactorPlugIn newInstance(PttBus pttBus, PlugInHelper plugInHelper) {
    return new TwoFactorPlugIn(pttBus, plugInHelper);
  }
}
