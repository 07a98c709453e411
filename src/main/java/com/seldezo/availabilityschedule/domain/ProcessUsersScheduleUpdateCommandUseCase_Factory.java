package com.seldezo.availabilityschedule.domain;

import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProcessUsersScheduleUpdateCommandUseCase_Factory implements Factory<ProcessUsersScheduleUpdateCommandUseCase> {
  private final Provider<HandleCurrentAccountScheduleUsersUpdateUseCase> handleCurrentAccountScheduleUsersUpdateProvider;

  private final Provider<HandleNetworkUsersScheduleUpdateUseCase> handleNetworkUsersScheduleUpdateProvider;

  private final Provider<Logger> loggerProvider;

  private ProcessUsersScheduleUpdateCommandUseCase_Factory(Provider<HandleCurrentAccountScheduleUsersUpdateUseCase> handleCurrentAccountScheduleUsersUpdateProvider, Provider<HandleNetworkUsersScheduleUpdateUseCase> handleNetworkUsersScheduleUpdateProvider, Provider<Logger> loggerProvider) {
    this.handleCurrentAccountScheduleUsersUpdateProvider = handleCurrentAccountScheduleUsersUpdateProvider;
    this.handleNetworkUsersScheduleUpdateProvider = handleNetworkUsersScheduleUpdateProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public ProcessUsersScheduleUpdateCommandUseCase get() {
    return newInstance(handleCurrentAccountScheduleUsersUpdateProvider.get(), handleNetworkUsersScheduleUpdateProvider.get(), loggerProvider.get());
  }

  public static ProcessUsersScheduleUpdateCommandUseCase_Factory create(Provider<HandleCurrentAccountScheduleUsersUpdateUseCase> handleCurrentAccountScheduleUsersUpdateProvider, Provider<HandleNetworkUsersScheduleUpdateUseCase> handleNetworkUsersScheduleUpdateProvider, Provider<Logger> loggerProvider) {
    return new ProcessUsersScheduleUpdateCommandUseCase_Factory(handleCurrentAccountScheduleUsersUpdateProvider, handleNetworkUsersScheduleUpdateProvider, loggerProvider);
  }

  public static ProcessUsersScheduleUpdateCommandUseCase newInstance(HandleCurrentAccountScheduleUsersUpdateUseCase handleCurrentAccountScheduleUsersUpdate, HandleNetworkUsersScheduleUpdateUseCase handleNetworkUsersScheduleUpdate, Logger logger) {
    return new ProcessUsersScheduleUpdateCommandUseCase(handleCurrentAccountScheduleUsersUpdate, handleNetworkUsersScheduleUpdate, logger);
  }
}
