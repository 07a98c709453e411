package com.seldezo.availabilityschedule.domain;

import com.seldezo.util.Time;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GetDefaultAccountAvailabilityScheduleUseCase_Factory implements Factory<GetDefaultAccountAvailabilityScheduleUseCase> {
  private final Provider<Time> timeProvider;

  private GetDefaultAccountAvailabilityScheduleUseCase_Factory(Provider<Time> timeProvider) {
    this.timeProvider = timeProvider;
  }

  @Override
  public GetDefaultAccountAvailabilityScheduleUseCase get() {
    return newInstance(timeProvider.get());
  }

  public static GetDefaultAccountAvailabilityScheduleUseCase_Factory create(Provider<Time> timeProvider) {
    return new GetDefaultAccountAvailabilityScheduleUseCase_Factory(timeProvider);
  }

  public static GetDefaultAccountAvailabilityScheduleUseCase newInstance(Time time) {
    return new GetDefaultAccountAvailabilityScheduleUseCase(time);
  }
}
