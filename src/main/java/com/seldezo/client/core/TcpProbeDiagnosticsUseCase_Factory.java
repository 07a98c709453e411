package com.seldezo.client.core;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.appconnectivity.QosAnalytics;
import com.seldezo.config.Config;
import com.seldezo.config.DiagnosticsConfig;
import com.seldezo.core.Logger;
import com.seldezo.util.Time;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public final class TcpProbeDiagnosticsUseCase_Factory implements Factory<TcpProbeDiagnosticsUseCase> {
  private final Provider<Config> configProvider;

  private final Provider<DiagnosticsConfig> diagnosticsConfigProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<DiagnosticRepository> diagnosticRepositoryProvider;

  private final Provider<QosAnalytics> qosAnalyticsProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Time> timeProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<CoroutineScope> backgroundScopeProvider;

  private TcpProbeDiagnosticsUseCase_Factory(Provider<Config> configProvider, Provider<DiagnosticsConfig> diagnosticsConfigProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<DiagnosticRepository> diagnosticRepositoryProvider, Provider<QosAnalytics> qosAnalyticsProvider, Provider<Logger> loggerProvider, Provider<Time> timeProvider, Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<CoroutineScope> backgroundScopeProvider) {
    this.configProvider = configProvider;
    this.diagnosticsConfigProvider = diagnosticsConfigProvider;
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.diagnosticRepositoryProvider = diagnosticRepositoryProvider;
    this.qosAnalyticsProvider = qosAnalyticsProvider;
    this.loggerProvider = loggerProvider;
    this.timeProvider = timeProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.backgroundScopeProvider = backgroundScopeProvider;
  }

  @Override
  public TcpProbeDiagnosticsUseCase get() {
    return newInstance(configProvider.get(), diagnosticsConfigProvider.get(), getActiveAccountUseCaseProvider.get(), diagnosticRepositoryProvider.get(), qosAnalyticsProvider.get(), loggerProvider.get(), timeProvider.get(), ioDispatcherProvider.get(), backgroundScopeProvider.get());
  }

  public static TcpProbeDiagnosticsUseCase_Factory create(Provider<Config> configProvider, Provider<DiagnosticsConfig> diagnosticsConfigProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<DiagnosticRepository> diagnosticRepositoryProvider, Provider<QosAnalytics> qosAnalyticsProvider, Provider<Logger> loggerProvider, Provider<Time> timeProvider, Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<CoroutineScope> backgroundScopeProvider) {
    return new TcpProbeDiagnosticsUseCase_Factory(configProvider, diagnosticsConfigProvider, getActiveAccountUseCaseProvider, diagnosticRepositoryProvider, qosAnalyticsProvider, loggerProvider, timeProvider, ioDispatcherProvider, backgroundScopeProvider);
  }

  public static TcpProbeDiagnosticsUseCase newInstance(Config config, DiagnosticsConfig diagnosticsConfig, GetActiveAccountUseCase getActiveAccountUseCase, DiagnosticRepository diagnosticRepository, QosAnalytics qosAnalytics, Logger logger, Time time, CoroutineDispatcher ioDispatcher, CoroutineScope backgroundScope) {
    return new TcpProbeDiagnosticsUseCase(config, diagnosticsConfig, getActiveAccountUseCase, diagnosticRepository, qosAnalytics, logger, time, ioDispatcher, backgroundScope);
  }
}
