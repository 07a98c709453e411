package com.seldezo.availabilityschedule.domain;

import com.seldezo.accounts.GetActiveAccountUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HandleCurrentAccountScheduleUsersUpdateUseCase_Factory implements Factory<HandleCurrentAccountScheduleUsersUpdateUseCase> {
  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<SetAccountSilencedMessagesModeFromRemoteUseCase> setAccountSilencedMessagesModeFromRemoteProvider;

  private HandleCurrentAccountScheduleUsersUpdateUseCase_Factory(Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<SetAccountSilencedMessagesModeFromRemoteUseCase> setAccountSilencedMessagesModeFromRemoteProvider) {
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.setAccountSilencedMessagesModeFromRemoteProvider = setAccountSilencedMessagesModeFromRemoteProvider;
  }

  @Override
  public HandleCurrentAccountScheduleUsersUpdateUseCase get() {
    return newInstance(getActiveAccountUseCaseProvider.get(), setAccountSilencedMessagesModeFromRemoteProvider.get());
  }

  public static HandleCurrentAccountScheduleUsersUpdateUseCase_Factory create(Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<SetAccountSilencedMessagesModeFromRemoteUseCase> setAccountSilencedMessagesModeFromRemoteProvider) {
    return new HandleCurrentAccountScheduleUsersUpdateUseCase_Factory(getActiveAccountUseCaseProvider, setAccountSilencedMessagesModeFromRemoteProvider);
  }

  public static HandleCurrentAccountScheduleUsersUpdateUseCase newInstance(GetActiveAccountUseCase getActiveAccountUseCase, SetAccountSilencedMessagesModeFromRemoteUseCase setAccountSilencedMessagesModeFromRemote) {
    return new HandleCurrentAccountScheduleUsersUpdateUseCase(getActiveAccountUseCase, setAccountSilencedMessagesModeFromRemote);
  }
}
