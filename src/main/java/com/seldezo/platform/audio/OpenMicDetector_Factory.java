package com.seldezo.platform.audio;

import com.seldezo.client.core.OpenMicDiagnosticsUseCase;
import com.seldezo.config.Config;
import com.seldezo.core.Alerter;
import com.seldezo.core.Logger;
import com.seldezo.messages.MessageManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OpenMicDetector_Factory implements Factory<OpenMicDetector> {
  private final Provider<Logger> loggerProvider;

  private final Provider<OpenMicAnalytics> analyticsProvider;

  private final Provider<Config> configProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<Alerter> alerterProvider;

  private final Provider<OpenMicDiagnosticsUseCase> diagnosticsUseCaseProvider;

  private OpenMicDetector_Factory(Provider<Logger> loggerProvider, Provider<OpenMicAnalytics> analyticsProvider, Provider<Config> configProvider, Provider<MessageManager> messageManagerProvider, Provider<Alerter> alerterProvider, Provider<OpenMicDiagnosticsUseCase> diagnosticsUseCaseProvider) {
    this.loggerProvider = loggerProvider;
    this.analyticsProvider = analyticsProvider;
    this.configProvider = configProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.alerterProvider = alerterProvider;
    this.diagnosticsUseCaseProvider = diagnosticsUseCaseProvider;
  }

  @Override
  public OpenMicDetector get() {
    return newInstance(loggerProvider.get(), analyticsProvider.get(), configProvider.get(), DoubleCheck.lazy(messageManagerProvider), DoubleCheck.lazy(alerterProvider), diagnosticsUseCaseProvider.get());
  }

  public static OpenMicDetector_Factory create(Provider<Logger> loggerProvider, Provider<OpenMicAnalytics> analyticsProvider, Provider<Config> configProvider, Provider<MessageManager> messageManagerProvider, Provider<Alerter> alerterProvider, Provider<OpenMicDiagnosticsUseCase> diagnosticsUseCaseProvider) {
    return new OpenMicDetector_Factory(loggerProvider, analyticsProvider, configProvider, messageManagerProvider, alerterProvider, diagnosticsUseCaseProvider);
  }

  public static OpenMicDetector newInstance(Logger logger, OpenMicAnalytics analytics, Config config, Lazy<MessageManager> messageManager, Lazy<Alerter> alerter, OpenMicDiagnosticsUseCase diagnosticsUseCase) {
    return new OpenMicDetector(logger, analytics, config, messageManager, alerter, diagnosticsUseCase);
  }
}
