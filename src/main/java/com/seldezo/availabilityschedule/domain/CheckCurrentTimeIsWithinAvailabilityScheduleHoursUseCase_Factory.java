package com.seldezo.availabilityschedule.domain;

import com.seldezo.silencemessages.AccountAvailabilityScheduleUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase_Factory implements Factory<CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase> {
  private final Provider<AccountAvailabilityScheduleUseCase> accountAvailabilityScheduleUseCaseProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase_Factory(Provider<AccountAvailabilityScheduleUseCase> accountAvailabilityScheduleUseCaseProvider, Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.accountAvailabilityScheduleUseCaseProvider = accountAvailabilityScheduleUseCaseProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase get() {
    return newInstance(accountAvailabilityScheduleUseCaseProvider.get(), ioDispatcherProvider.get());
  }

  public static CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase_Factory create(Provider<AccountAvailabilityScheduleUseCase> accountAvailabilityScheduleUseCaseProvider, Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase_Factory(accountAvailabilityScheduleUseCaseProvider, ioDispatcherProvider);
  }

  public static CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase newInstance(AccountAvailabilityScheduleUseCase accountAvailabilityScheduleUseCase, CoroutineDispatcher ioDispatcher) {
    return new CheckCurrentTimeIsWithinAvailabilityScheduleHoursUseCase(accountAvailabilityScheduleUseCase, ioDispatcher);
  }
}
