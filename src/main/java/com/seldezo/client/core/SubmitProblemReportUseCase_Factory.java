package com.seldezo.client.core;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.config.DiagnosticsConfig;
import com.seldezo.core.Customizations;
import com.seldezo.core.Logger;
import com.seldezo.core.PathsProvider;
import com.seldezo.network.HttpClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class SubmitProblemReportUseCase_Factory implements Factory<SubmitProblemReportUseCase> {
  private final Provider<Customizations> customizationsProvider;

  private final Provider<DiagnosticsConfig> diagnosticsConfigProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<PathsProvider> pathsProvider;

  private final Provider<HttpClient> httpClientFactoryProvider;

  private final Provider<GenerateSubmissionDataUseCase> generateSubmissionDataUseCaseProvider;

  private final Provider<CreateReportMetadataUseCase> createReportMetadataUseCaseProvider;

  private final Provider<CoroutineScope> backgroundScopeProvider;

  private SubmitProblemReportUseCase_Factory(Provider<Customizations> customizationsProvider, Provider<DiagnosticsConfig> diagnosticsConfigProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<Logger> loggerProvider, Provider<PathsProvider> pathsProvider, Provider<HttpClient> httpClientFactoryProvider, Provider<GenerateSubmissionDataUseCase> generateSubmissionDataUseCaseProvider, Provider<CreateReportMetadataUseCase> createReportMetadataUseCaseProvider, Provider<CoroutineScope> backgroundScopeProvider) {
    this.customizationsProvider = customizationsProvider;
    this.diagnosticsConfigProvider = diagnosticsConfigProvider;
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.loggerProvider = loggerProvider;
    this.pathsProvider = pathsProvider;
    this.httpClientFactoryProvider = httpClientFactoryProvider;
    this.generateSubmissionDataUseCaseProvider = generateSubmissionDataUseCaseProvider;
    this.createReportMetadataUseCaseProvider = createReportMetadataUseCaseProvider;
    this.backgroundScopeProvider = backgroundScopeProvider;
  }

  @Override
  public SubmitProblemReportUseCase get() {
    return newInstance(customizationsProvider.get(), diagnosticsConfigProvider.get(), getActiveAccountUseCaseProvider.get(), loggerProvider.get(), pathsProvider.get(), httpClientFactoryProvider, generateSubmissionDataUseCaseProvider.get(), createReportMetadataUseCaseProvider.get(), backgroundScopeProvider.get());
  }

  public static SubmitProblemReportUseCase_Factory create(Provider<Customizations> customizationsProvider, Provider<DiagnosticsConfig> diagnosticsConfigProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<Logger> loggerProvider, Provider<PathsProvider> pathsProvider, Provider<HttpClient> httpClientFactoryProvider, Provider<GenerateSubmissionDataUseCase> generateSubmissionDataUseCaseProvider, Provider<CreateReportMetadataUseCase> createReportMetadataUseCaseProvider, Provider<CoroutineScope> backgroundScopeProvider) {
    return new SubmitProblemReportUseCase_Factory(customizationsProvider, diagnosticsConfigProvider, getActiveAccountUseCaseProvider, loggerProvider, pathsProvider, httpClientFactoryProvider, generateSubmissionDataUseCaseProvider, createReportMetadataUseCaseProvider, backgroundScopeProvider);
  }

  public static SubmitProblemReportUseCase newInstance(Customizations customizations, DiagnosticsConfig diagnosticsConfig, GetActiveAccountUseCase getActiveAccountUseCase, Logger logger, PathsProvider paths, javax.inject.Provider<HttpClient> httpClientFactory, GenerateSubmissionDataUseCase generateSubmissionDataUseCase, CreateReportMetadataUseCase createReportMetadataUseCase, CoroutineScope backgroundScope) {
    return new SubmitProblemReportUseCase(customizations, diagnosticsConfig, getActiveAccountUseCase, logger, paths, httpClientFactory, generateSubmissionDataUseCase, createReportMetadataUseCase, backgroundScope);
  }
}
