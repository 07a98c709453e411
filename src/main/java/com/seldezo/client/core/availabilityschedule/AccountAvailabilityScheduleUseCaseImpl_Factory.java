package com.seldezo.client.core.availabilityschedule;

import com.seldezo.availabilityschedule.data.AvailabilityScheduleMapper;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepository;
import com.seldezo.availabilityschedule.domain.FormatAvailabilityScheduleUseCase;
import com.seldezo.localization.LanguageManager;
import com.seldezo.util.Time;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AccountAvailabilityScheduleUseCaseImpl_Factory implements Factory<AccountAvailabilityScheduleUseCaseImpl> {
  private final Provider<AvailabilityScheduleRepository> availabilityScheduleRepositoryProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Time> timeProvider;

  private final Provider<AvailabilityScheduleMapper> availabilityScheduleMapperProvider;

  private final Provider<FormatAvailabilityScheduleUseCase> formatAvailabilityScheduleUseCaseProvider;

  private AccountAvailabilityScheduleUseCaseImpl_Factory(Provider<AvailabilityScheduleRepository> availabilityScheduleRepositoryProvider, Provider<LanguageManager> languageManagerProvider, Provider<Time> timeProvider, Provider<AvailabilityScheduleMapper> availabilityScheduleMapperProvider, Provider<FormatAvailabilityScheduleUseCase> formatAvailabilityScheduleUseCaseProvider) {
    this.availabilityScheduleRepositoryProvider = availabilityScheduleRepositoryProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.timeProvider = timeProvider;
    this.availabilityScheduleMapperProvider = availabilityScheduleMapperProvider;
    this.formatAvailabilityScheduleUseCaseProvider = formatAvailabilityScheduleUseCaseProvider;
  }

  @Override
  public AccountAvailabilityScheduleUseCaseImpl get() {
    return newInstance(availabilityScheduleRepositoryProvider.get(), languageManagerProvider.get(), timeProvider.get(), availabilityScheduleMapperProvider.get(), formatAvailabilityScheduleUseCaseProvider.get());
  }

  public static AccountAvailabilityScheduleUseCaseImpl_Factory create(Provider<AvailabilityScheduleRepository> availabilityScheduleRepositoryProvider, Provider<LanguageManager> languageManagerProvider, Provider<Time> timeProvider, Provider<AvailabilityScheduleMapper> availabilityScheduleMapperProvider, Provider<FormatAvailabilityScheduleUseCase> formatAvailabilityScheduleUseCaseProvider) {
    return new AccountAvailabilityScheduleUseCaseImpl_Factory(availabilityScheduleRepositoryProvider, languageManagerProvider, timeProvider, availabilityScheduleMapperProvider, formatAvailabilityScheduleUseCaseProvider);
  }

  public static AccountAvailabilityScheduleUseCaseImpl newInstance(AvailabilityScheduleRepository availabilityScheduleRepository, LanguageManager languageManager, Time time, AvailabilityScheduleMapper availabilityScheduleMapper, FormatAvailabilityScheduleUseCase formatAvailabilityScheduleUseCase) {
    return new AccountAvailabilityScheduleUseCaseImpl(availabilityScheduleRepository, languageManager, time, availabilityScheduleMapper, formatAvailabilityScheduleUseCase);
  }
}
