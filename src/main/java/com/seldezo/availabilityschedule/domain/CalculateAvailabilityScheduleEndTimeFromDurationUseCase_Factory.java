package com.seldezo.availabilityschedule.domain;

import dagger.internal.Factory;

public final class CalculateAvailabilityScheduleEndTimeFromDurationUseCase_Factory implements Factory<CalculateAvailabilityScheduleEndTimeFromDurationUseCase> {
  @Override
  public CalculateAvailabilityScheduleEndTimeFromDurationUseCase get() {
    return newInstance();
  }

  public static CalculateAvailabilityScheduleEndTimeFromDurationUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CalculateAvailabilityScheduleEndTimeFromDurationUseCase newInstance() {
    return new CalculateAvailabilityScheduleEndTimeFromDurationUseCase();
  }

  private static final class InstanceHolder {
    static final CalculateAvailabilityScheduleEndTimeFromDurationUseCase_Factory INSTANCE = new CalculateAvailabilityScheduleEndTimeFromDurationUseCase_Factory();
  }
}
