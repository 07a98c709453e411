package com.seldezo.availabilityschedule.domain;

import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ApplySilencedMessagesStatusForContactUseCase_Factory implements Factory<ApplySilencedMessagesStatusForContactUseCase> {
  private final Provider<Logger> loggerProvider;

  private ApplySilencedMessagesStatusForContactUseCase_Factory(Provider<Logger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  @Override
  public ApplySilencedMessagesStatusForContactUseCase get() {
    return newInstance(loggerProvider.get());
  }

  public static ApplySilencedMessagesStatusForContactUseCase_Factory create(Provider<Logger> loggerProvider) {
    return new ApplySilencedMessagesStatusForContactUseCase_Factory(loggerProvider);
  }

  public static ApplySilencedMessagesStatusForContactUseCase newInstance(Logger logger) {
    return new ApplySilencedMessagesStatusForContactUseCase(logger);
  }
}
