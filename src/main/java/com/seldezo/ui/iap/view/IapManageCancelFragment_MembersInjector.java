package com.seldezo.ui.iap.view;

import com.seldezo.config.Config;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class IapManageCancelFragment_MembersInjector implements MembersInjector<IapManageCancelFragment> {
  private final Provider<Config> configProvider;

  private IapManageCancelFragment_MembersInjector(Provider<Config> configProvider) {
    this.configProvider = configProvider;
  }

  public static MembersInjector<IapManageCancelFragment> create(Provider<Config> configProvider) {
    return new IapManageCancelFragment_MembersInjector(configProvider);
  }

  @Override
  public void injectMembers(IapManageCancelFragment instance) {
    injectConfig(instance, configProvider.get());
  }

  public static void injectConfig(IapManageCancelFragment instance, Config config) {
    instance.config = config;
  }
}
