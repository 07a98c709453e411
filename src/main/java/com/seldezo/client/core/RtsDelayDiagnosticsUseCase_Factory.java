package com.seldezo.client.core;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.config.Config;
import com.seldezo.config.DiagnosticsConfig;
import com.seldezo.core.Diagnostics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RtsDelayDiagnosticsUseCase_Factory implements Factory<RtsDelayDiagnosticsUseCase> {
  private final Provider<Config> configProvider;

  private final Provider<DiagnosticsConfig> diagnosticsConfigProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<Diagnostics> diagnosticsProvider;

  private RtsDelayDiagnosticsUseCase_Factory(Provider<Config> configProvider, Provider<DiagnosticsConfig> diagnosticsConfigProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<Diagnostics> diagnosticsProvider) {
    this.configProvider = configProvider;
    this.diagnosticsConfigProvider = diagnosticsConfigProvider;
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.diagnosticsProvider = diagnosticsProvider;
  }

  @Override
  public RtsDelayDiagnosticsUseCase get() {
    return newInstance(configProvider.get(), diagnosticsConfigProvider.get(), getActiveAccountUseCaseProvider.get(), diagnosticsProvider.get());
  }

  public static RtsDelayDiagnosticsUseCase_Factory create(Provider<Config> configProvider, Provider<DiagnosticsConfig> diagnosticsConfigProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<Diagnostics> diagnosticsProvider) {
    return new RtsDelayDiagnosticsUseCase_Factory(configProvider, diagnosticsConfigProvider, getActiveAccountUseCaseProvider, diagnosticsProvider);
  }

  public static RtsDelayDiagnosticsUseCase newInstance(Config config, DiagnosticsConfig diagnosticsConfig, GetActiveAccountUseCase getActiveAccountUseCase, Diagnostics diagnostics) {
    return new RtsDelayDiagnosticsUseCase(config, diagnosticsConfig, getActiveAccountUseCase, diagnostics);
  }
}
