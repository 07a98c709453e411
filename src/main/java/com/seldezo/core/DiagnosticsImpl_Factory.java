package com.seldezo.core;

import android.content.Context;

import com.seldezo.client.core.SubmitDiagnosticUseCase;
import com.seldezo.client.core.SubmitProblemReportUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DiagnosticsImpl_Factory implements Factory<DiagnosticsImpl> {
  private final Provider<Context> appContextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<SubmitProblemReportUseCase> submitProblemReportUseCaseProvider;

  private final Provider<SubmitDiagnosticUseCase> submitDiagnosticUseCaseProvider;

  private DiagnosticsImpl_Factory(Provider<Context> appContextProvider, Provider<Logger> loggerProvider, Provider<SubmitProblemReportUseCase> submitProblemReportUseCaseProvider, Provider<SubmitDiagnosticUseCase> submitDiagnosticUseCaseProvider) {
    this.appContextProvider = appContextProvider;
    this.loggerProvider = loggerProvider;
    this.submitProblemReportUseCaseProvider = submitProblemReportUseCaseProvider;
    this.submitDiagnosticUseCaseProvider = submitDiagnosticUseCaseProvider;
  }

  @Override
  public DiagnosticsImpl get() {
    return newInstance(appContextProvider.get(), loggerProvider.get(), submitProblemReportUseCaseProvider.get(), submitDiagnosticUseCaseProvider.get());
  }

  public static DiagnosticsImpl_Factory create(Provider<Context> appContextProvider, Provider<Logger> loggerProvider, Provider<SubmitProblemReportUseCase> submitProblemReportUseCaseProvider, Provider<SubmitDiagnosticUseCase> submitDiagnosticUseCaseProvider) {
    return new DiagnosticsImpl_Factory(appContextProvider, loggerProvider, submitProblemReportUseCaseProvider, submitDiagnosticUseCaseProvider);
  }

  public static DiagnosticsImpl newInstance(Context appContext, Logger logger, SubmitProblemReportUseCase submitProblemReportUseCase, SubmitDiagnosticUseCase submitDiagnosticUseCase) {
    return new DiagnosticsImpl(appContext, logger, submitProblemReportUseCase, submitDiagnosticUseCase);
  }
}
