package com.seldezo.availabilityschedule.domain;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProcessContactsSilencedMessagesStatusFromLoginUseCase_Factory implements Factory<ProcessContactsSilencedMessagesStatusFromLoginUseCase> {
  private final Provider<Logger> loggerProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<HandleNetworkUsersScheduleUpdateUseCase> handleNetworkUsersScheduleUpdateProvider;

  private ProcessContactsSilencedMessagesStatusFromLoginUseCase_Factory(Provider<Logger> loggerProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<HandleNetworkUsersScheduleUpdateUseCase> handleNetworkUsersScheduleUpdateProvider) {
    this.loggerProvider = loggerProvider;
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.handleNetworkUsersScheduleUpdateProvider = handleNetworkUsersScheduleUpdateProvider;
  }

  @Override
  public ProcessContactsSilencedMessagesStatusFromLoginUseCase get() {
    return newInstance(loggerProvider.get(), getActiveAccountUseCaseProvider.get(), handleNetworkUsersScheduleUpdateProvider.get());
  }

  public static ProcessContactsSilencedMessagesStatusFromLoginUseCase_Factory create(Provider<Logger> loggerProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<HandleNetworkUsersScheduleUpdateUseCase> handleNetworkUsersScheduleUpdateProvider) {
    return new ProcessContactsSilencedMessagesStatusFromLoginUseCase_Factory(loggerProvider, getActiveAccountUseCaseProvider, handleNetworkUsersScheduleUpdateProvider);
  }

  public static ProcessContactsSilencedMessagesStatusFromLoginUseCase newInstance(Logger logger, GetActiveAccountUseCase getActiveAccountUseCase, HandleNetworkUsersScheduleUpdateUseCase handleNetworkUsersScheduleUpdate) {
    return new ProcessContactsSilencedMessagesStatusFromLoginUseCase(logger, getActiveAccountUseCase, handleNetworkUsersScheduleUpdate);
  }
}
