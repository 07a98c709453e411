package com.seldezo.config;

import com.seldezo.core.Logger;
import com.seldezo.util.UiThemeState;
import com.seldezo.zac.ExternalConfigSetup;

import dagger.internal.Factory;
import dagger.internal.Provider;

import java.util.Optional;

public final class ConfigImpl_Factory implements Factory<ConfigImpl> {
  private final Provider<ConfigEntryDecentralized<UiThemeState>> lightThemeProvider;

  private final Provider<ConfigEntryDecentralized<Integer>> fontBoostProvider;

  private final Provider<ConfigEntryDecentralized<Integer>> fixedOrientationProvider;

  private final Provider<Optional<ExternalConfigSetup>> optionalExternalConfigSetupProvider;

  private final Provider<Logger> loggerProvider;

  private ConfigImpl_Factory(Provider<ConfigEntryDecentralized<UiThemeState>> lightThemeProvider, Provider<ConfigEntryDecentralized<Integer>> fontBoostProvider, Provider<ConfigEntryDecentralized<Integer>> fixedOrientationProvider, Provider<Optional<ExternalConfigSetup>> optionalExternalConfigSetupProvider, Provider<Logger> loggerProvider) {
    this.lightThemeProvider = lightThemeProvider;
    this.fontBoostProvider = fontBoostProvider;
    this.fixedOrientationProvider = fixedOrientationProvider;
    this.optionalExternalConfigSetupProvider = optionalExternalConfigSetupProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public ConfigImpl get() {
    return newInstance(lightThemeProvider.get(), fontBoostProvider.get(), fixedOrientationProvider.get(), optionalExternalConfigSetupProvider.get(), loggerProvider.get());
  }

  public static ConfigImpl_Factory create(Provider<ConfigEntryDecentralized<UiThemeState>> lightThemeProvider, Provider<ConfigEntryDecentralized<Integer>> fontBoostProvider, Provider<ConfigEntryDecentralized<Integer>> fixedOrientationProvider, Provider<Optional<ExternalConfigSetup>> optionalExternalConfigSetupProvider, Provider<Logger> loggerProvider) {
    return new ConfigImpl_Factory(lightThemeProvider, fontBoostProvider, fixedOrientationProvider, optionalExternalConfigSetupProvider, loggerProvider);
  }

  public static ConfigImpl newInstance(ConfigEntryDecentralized<UiThemeState> lightTheme, ConfigEntryDecentralized<Integer> fontBoost, ConfigEntryDecentralized<Integer> fixedOrientation, Optional<ExternalConfigSetup> optionalExternalConfigSetup, Logger logger) {
    return new ConfigImpl(lightTheme, fontBoost, fixedOrientation, optionalExternalConfigSetup, logger);
  }
}
