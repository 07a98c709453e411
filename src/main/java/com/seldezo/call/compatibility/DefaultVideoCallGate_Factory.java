package com.seldezo.call.compatibility;

import com.seldezo.accounts.Accounts;
import com.seldezo.config.Config;
import com.seldezo.config.VideoCallsConfigImpl;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DefaultVideoCallGate_Factory implements Factory<DefaultVideoCallGate> {
  private final Provider<Accounts> accountsProvider;

  private final Provider<Config> configProvider;

  private final Provider<VideoCallsConfigImpl> videoCallsConfigProvider;

  private DefaultVideoCallGate_Factory(Provider<Accounts> accountsProvider, Provider<Config> configProvider, Provider<VideoCallsConfigImpl> videoCallsConfigProvider) {
    this.accountsProvider = accountsProvider;
    this.configProvider = configProvider;
    this.videoCallsConfigProvider = videoCallsConfigProvider;
  }

  @Override
  public DefaultVideoCallGate get() {
    return newInstance(accountsProvider.get(), configProvider.get(), videoCallsConfigProvider.get());
  }

  public static DefaultVideoCallGate_Factory create(Provider<Accounts> accountsProvider, Provider<Config> configProvider, Provider<VideoCallsConfigImpl> videoCallsConfigProvider) {
    return new DefaultVideoCallGate_Factory(accountsProvider, configProvider, videoCallsConfigProvider);
  }

  public static DefaultVideoCallGate newInstance(Accounts accounts, Config config, VideoCallsConfigImpl videoCallsConfig) {
    return new DefaultVideoCallGate(accounts, config, videoCallsConfig);
  }
}
