package com.seldezo.ui;

import com.seldezo.config.Config;
import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HandleKnobContactActionUseCaseImpl_Factory implements Factory<HandleKnobContactActionUseCaseImpl> {
  private final Provider<Config> configProvider;

  private final Provider<ChannelConnectionToggler> channelConnectionTogglerProvider;

  private final Provider<Logger> loggerProvider;

  private HandleKnobContactActionUseCaseImpl_Factory(Provider<Config> configProvider, Provider<ChannelConnectionToggler> channelConnectionTogglerProvider, Provider<Logger> loggerProvider) {
    this.configProvider = configProvider;
    this.channelConnectionTogglerProvider = channelConnectionTogglerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public HandleKnobContactActionUseCaseImpl get() {
    return newInstance(configProvider.get(), channelConnectionTogglerProvider.get(), loggerProvider.get());
  }

  public static HandleKnobContactActionUseCaseImpl_Factory create(Provider<Config> configProvider, Provider<ChannelConnectionToggler> channelConnectionTogglerProvider, Provider<Logger> loggerProvider) {
    return new HandleKnobContactActionUseCaseImpl_Factory(configProvider, channelConnectionTogglerProvider, loggerProvider);
  }

  public static HandleKnobContactActionUseCaseImpl newInstance(Config config, ChannelConnectionToggler channelConnectionToggler, Logger logger) {
    return new HandleKnobContactActionUseCaseImpl(config, channelConnectionToggler, logger);
  }
}
