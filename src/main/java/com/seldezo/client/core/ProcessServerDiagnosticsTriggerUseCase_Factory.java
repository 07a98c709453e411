package com.seldezo.client.core;

import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProcessServerDiagnosticsTriggerUseCase_Factory implements Factory<ProcessServerDiagnosticsTriggerUseCase> {
  private final Provider<DiagnosticRepository> diagnosticRepositoryProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<SubmitDiagnosticUseCase> submitDiagnosticUseCaseProvider;

  private final Provider<SendSupernodeReplyUseCase> sendSupernodeReplyUseCaseProvider;

  private ProcessServerDiagnosticsTriggerUseCase_Factory(Provider<DiagnosticRepository> diagnosticRepositoryProvider, Provider<Logger> loggerProvider, Provider<SubmitDiagnosticUseCase> submitDiagnosticUseCaseProvider, Provider<SendSupernodeReplyUseCase> sendSupernodeReplyUseCaseProvider) {
    this.diagnosticRepositoryProvider = diagnosticRepositoryProvider;
    this.loggerProvider = loggerProvider;
    this.submitDiagnosticUseCaseProvider = submitDiagnosticUseCaseProvider;
    this.sendSupernodeReplyUseCaseProvider = sendSupernodeReplyUseCaseProvider;
  }

  @Override
  public ProcessServerDiagnosticsTriggerUseCase get() {
    return newInstance(diagnosticRepositoryProvider.get(), loggerProvider.get(), submitDiagnosticUseCaseProvider.get(), sendSupernodeReplyUseCaseProvider.get());
  }

  public static ProcessServerDiagnosticsTriggerUseCase_Factory create(Provider<DiagnosticRepository> diagnosticRepositoryProvider, Provider<Logger> loggerProvider, Provider<SubmitDiagnosticUseCase> submitDiagnosticUseCaseProvider, Provider<SendSupernodeReplyUseCase> sendSupernodeReplyUseCaseProvider) {
    return new ProcessServerDiagnosticsTriggerUseCase_Factory(diagnosticRepositoryProvider, loggerProvider, submitDiagnosticUseCaseProvider, sendSupernodeReplyUseCaseProvider);
  }

  public static ProcessServerDiagnosticsTriggerUseCase newInstance(DiagnosticRepository diagnosticRepository, Logger logger, SubmitDiagnosticUseCase submitDiagnosticUseCase, SendSupernodeReplyUseCase sendSupernodeReplyUseCase) {
    return new ProcessServerDiagnosticsTriggerUseCase(diagnosticRepository, logger, submitDiagnosticUseCase, sendSupernodeReplyUseCase);
  }
}
