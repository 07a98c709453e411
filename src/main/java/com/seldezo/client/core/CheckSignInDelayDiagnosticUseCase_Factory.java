package com.seldezo.client.core;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.config.Config;
import com.seldezo.config.DiagnosticsConfig;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CheckSignInDelayDiagnosticUseCase_Factory implements Factory<CheckSignInDelayDiagnosticUseCase> {
  private final Provider<Config> configProvider;

  private final Provider<DiagnosticsConfig> diagnosticsConfigProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<Diagnostics> diagnosticsProvider;

  private final Provider<Logger> loggerProvider;

  private CheckSignInDelayDiagnosticUseCase_Factory(Provider<Config> configProvider, Provider<DiagnosticsConfig> diagnosticsConfigProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<Diagnostics> diagnosticsProvider, Provider<Logger> loggerProvider) {
    this.configProvider = configProvider;
    this.diagnosticsConfigProvider = diagnosticsConfigProvider;
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.diagnosticsProvider = diagnosticsProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public CheckSignInDelayDiagnosticUseCase get() {
    return newInstance(configProvider.get(), diagnosticsConfigProvider.get(), getActiveAccountUseCaseProvider.get(), diagnosticsProvider.get(), loggerProvider.get());
  }

  public static CheckSignInDelayDiagnosticUseCase_Factory create(Provider<Config> configProvider, Provider<DiagnosticsConfig> diagnosticsConfigProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<Diagnostics> diagnosticsProvider, Provider<Logger> loggerProvider) {
    return new CheckSignInDelayDiagnosticUseCase_Factory(configProvider, diagnosticsConfigProvider, getActiveAccountUseCaseProvider, diagnosticsProvider, loggerProvider);
  }

  public static CheckSignInDelayDiagnosticUseCase newInstance(Config config, DiagnosticsConfig diagnosticsConfig, GetActiveAccountUseCase getActiveAccountUseCase, Diagnostics diagnostics, Logger logger) {
    return new CheckSignInDelayDiagnosticUseCase(config, diagnosticsConfig, getActiveAccountUseCase, diagnostics, logger);
  }
}
