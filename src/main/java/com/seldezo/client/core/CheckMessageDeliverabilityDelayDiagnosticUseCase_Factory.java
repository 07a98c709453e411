package com.seldezo.client.core;

import com.seldezo.config.Config;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CheckMessageDeliverabilityDelayDiagnosticUseCase_Factory implements Factory<CheckMessageDeliverabilityDelayDiagnosticUseCase> {
  private final Provider<Config> configProvider;

  private final Provider<Diagnostics> diagnosticsProvider;

  private final Provider<Logger> loggerProvider;

  private CheckMessageDeliverabilityDelayDiagnosticUseCase_Factory(Provider<Config> configProvider, Provider<Diagnostics> diagnosticsProvider, Provider<Logger> loggerProvider) {
    this.configProvider = configProvider;
    this.diagnosticsProvider = diagnosticsProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public CheckMessageDeliverabilityDelayDiagnosticUseCase get() {
    return newInstance(configProvider.get(), diagnosticsProvider.get(), loggerProvider.get());
  }

  public static CheckMessageDeliverabilityDelayDiagnosticUseCase_Factory create(Provider<Config> configProvider, Provider<Diagnostics> diagnosticsProvider, Provider<Logger> loggerProvider) {
    return new CheckMessageDeliverabilityDelayDiagnosticUseCase_Factory(configProvider, diagnosticsProvider, loggerProvider);
  }

  public static CheckMessageDeliverabilityDelayDiagnosticUseCase newInstance(Config config, Diagnostics diagnostics, Logger logger) {
    return new CheckMessageDeliverabilityDelayDiagnosticUseCase(config, diagnostics, logger);
  }
}
