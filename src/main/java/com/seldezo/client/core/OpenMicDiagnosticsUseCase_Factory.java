package com.seldezo.client.core;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.config.Config;
import com.seldezo.config.DiagnosticsConfig;
import com.seldezo.core.Diagnostics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OpenMicDiagnosticsUseCase_Factory implements Factory<OpenMicDiagnosticsUseCase> {
  private final Provider<Config> configProvider;

  private final Provider<DiagnosticsConfig> diagnosticsConfigProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<Diagnostics> diagnosticsProvider;

  private OpenMicDiagnosticsUseCase_Factory(Provider<Config> configProvider, Provider<DiagnosticsConfig> diagnosticsConfigProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<Diagnostics> diagnosticsProvider) {
    this.configProvider = configProvider;
    this.diagnosticsConfigProvider = diagnosticsConfigProvider;
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.diagnosticsProvider = diagnosticsProvider;
  }

  @Override
  public OpenMicDiagnosticsUseCase get() {
    return newInstance(configProvider.get(), diagnosticsConfigProvider.get(), getActiveAccountUseCaseProvider.get(), diagnosticsProvider.get());
  }

  public static OpenMicDiagnosticsUseCase_Factory create(Provider<Config> configProvider, Provider<DiagnosticsConfig> diagnosticsConfigProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<Diagnostics> diagnosticsProvider) {
    return new OpenMicDiagnosticsUseCase_Factory(configProvider, diagnosticsConfigProvider, getActiveAccountUseCaseProvider, diagnosticsProvider);
  }

  public static OpenMicDiagnosticsUseCase newInstance(Config config, DiagnosticsConfig diagnosticsConfig, GetActiveAccountUseCase getActiveAccountUseCase, Diagnostics diagnostics) {
    return new OpenMicDiagnosticsUseCase(config, diagnosticsConfig, getActiveAccountUseCase, diagnostics);
  }
}
