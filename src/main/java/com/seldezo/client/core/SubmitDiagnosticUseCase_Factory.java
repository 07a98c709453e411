package com.seldezo.client.core;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.config.Config;
import com.seldezo.config.DiagnosticsConfig;
import com.seldezo.core.Customizations;
import com.seldezo.core.Logger;
import com.seldezo.network.HttpClient;
import com.seldezo.util.Time;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class SubmitDiagnosticUseCase_Factory implements Factory<SubmitDiagnosticUseCase> {
  private final Provider<Config> configProvider;

  private final Provider<DiagnosticsConfig> diagnosticsConfigProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<Customizations> customizationsProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<HttpClient> httpClientFactoryProvider;

  private final Provider<GenerateSubmissionDataUseCase> generateSubmissionDataUseCaseProvider;

  private final Provider<CreateReportMetadataUseCase> createReportMetadataUseCaseProvider;

  private final Provider<DiagnosticRepository> diagnosticRepositoryProvider;

  private final Provider<Time> timeProvider;

  private final Provider<CoroutineScope> backgroundScopeProvider;

  private SubmitDiagnosticUseCase_Factory(Provider<Config> configProvider, Provider<DiagnosticsConfig> diagnosticsConfigProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<Customizations> customizationsProvider, Provider<Logger> loggerProvider, Provider<HttpClient> httpClientFactoryProvider, Provider<GenerateSubmissionDataUseCase> generateSubmissionDataUseCaseProvider, Provider<CreateReportMetadataUseCase> createReportMetadataUseCaseProvider, Provider<DiagnosticRepository> diagnosticRepositoryProvider, Provider<Time> timeProvider, Provider<CoroutineScope> backgroundScopeProvider) {
    this.configProvider = configProvider;
    this.diagnosticsConfigProvider = diagnosticsConfigProvider;
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.customizationsProvider = customizationsProvider;
    this.loggerProvider = loggerProvider;
    this.httpClientFactoryProvider = httpClientFactoryProvider;
    this.generateSubmissionDataUseCaseProvider = generateSubmissionDataUseCaseProvider;
    this.createReportMetadataUseCaseProvider = createReportMetadataUseCaseProvider;
    this.diagnosticRepositoryProvider = diagnosticRepositoryProvider;
    this.timeProvider = timeProvider;
    this.backgroundScopeProvider = backgroundScopeProvider;
  }

  @Override
  public SubmitDiagnosticUseCase get() {
    return newInstance(configProvider.get(), diagnosticsConfigProvider.get(), getActiveAccountUseCaseProvider.get(), customizationsProvider.get(), loggerProvider.get(), httpClientFactoryProvider, generateSubmissionDataUseCaseProvider.get(), createReportMetadataUseCaseProvider.get(), diagnosticRepositoryProvider.get(), timeProvider.get(), backgroundScopeProvider.get());
  }

  public static SubmitDiagnosticUseCase_Factory create(Provider<Config> configProvider, Provider<DiagnosticsConfig> diagnosticsConfigProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<Customizations> customizationsProvider, Provider<Logger> loggerProvider, Provider<HttpClient> httpClientFactoryProvider, Provider<GenerateSubmissionDataUseCase> generateSubmissionDataUseCaseProvider, Provider<CreateReportMetadataUseCase> createReportMetadataUseCaseProvider, Provider<DiagnosticRepository> diagnosticRepositoryProvider, Provider<Time> timeProvider, Provider<CoroutineScope> backgroundScopeProvider) {
    return new SubmitDiagnosticUseCase_Factory(configProvider, diagnosticsConfigProvider, getActiveAccountUseCaseProvider, customizationsProvider, loggerProvider, httpClientFactoryProvider, generateSubmissionDataUseCaseProvider, createReportMetadataUseCaseProvider, diagnosticRepositoryProvider, timeProvider, backgroundScopeProvider);
  }

  public static SubmitDiagnosticUseCase newInstance(Config config, DiagnosticsConfig diagnosticsConfig, GetActiveAccountUseCase getActiveAccountUseCase, Customizations customizations, Logger logger, javax.inject.Provider<HttpClient> httpClientFactory, GenerateSubmissionDataUseCase generateSubmissionDataUseCase, CreateReportMetadataUseCase createReportMetadataUseCase, DiagnosticRepository diagnosticRepository, Time time, CoroutineScope backgroundScope) {
    return new SubmitDiagnosticUseCase(config, diagnosticsConfig, getActiveAccountUseCase, customizations, logger, httpClientFactory, generateSubmissionDataUseCase, createReportMetadataUseCase, diagnosticRepository, time, backgroundScope);
  }
}
