package com.seldezo.availabilityschedule.domain;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Logger;
import com.seldezo.pttbus.PttBus;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HandleNetworkUsersScheduleUpdateUseCase_Factory implements Factory<HandleNetworkUsersScheduleUpdateUseCase> {
  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<CommandRunner> commandRunnerProvider;

  private final Provider<ApplySilencedMessagesStatusForContactUseCase> applySilencedMessagesStatusForContactProvider;

  private final Provider<Logger> loggerProvider;

  private HandleNetworkUsersScheduleUpdateUseCase_Factory(Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<PttBus> pttBusProvider, Provider<CommandRunner> commandRunnerProvider, Provider<ApplySilencedMessagesStatusForContactUseCase> applySilencedMessagesStatusForContactProvider, Provider<Logger> loggerProvider) {
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.pttBusProvider = pttBusProvider;
    this.commandRunnerProvider = commandRunnerProvider;
    this.applySilencedMessagesStatusForContactProvider = applySilencedMessagesStatusForContactProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public HandleNetworkUsersScheduleUpdateUseCase get() {
    return newInstance(getActiveAccountUseCaseProvider.get(), pttBusProvider.get(), commandRunnerProvider.get(), applySilencedMessagesStatusForContactProvider.get(), loggerProvider.get());
  }

  public static HandleNetworkUsersScheduleUpdateUseCase_Factory create(Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<PttBus> pttBusProvider, Provider<CommandRunner> commandRunnerProvider, Provider<ApplySilencedMessagesStatusForContactUseCase> applySilencedMessagesStatusForContactProvider, Provider<Logger> loggerProvider) {
    return new HandleNetworkUsersScheduleUpdateUseCase_Factory(getActiveAccountUseCaseProvider, pttBusProvider, commandRunnerProvider, applySilencedMessagesStatusForContactProvider, loggerProvider);
  }

  public static HandleNetworkUsersScheduleUpdateUseCase newInstance(GetActiveAccountUseCase getActiveAccountUseCase, PttBus pttBus, CommandRunner commandRunner, ApplySilencedMessagesStatusForContactUseCase applySilencedMessagesStatusForContact, Logger logger) {
    return new HandleNetworkUsersScheduleUpdateUseCase(getActiveAccountUseCase, pttBus, commandRunner, applySilencedMessagesStatusForContact, logger);
  }
}
