package com.seldezo.availabilityschedule.domain;

import dagger.internal.Factory;

public final class CalculateAvailabilityIntervalDurationUseCase_Factory implements Factory<CalculateAvailabilityIntervalDurationUseCase> {
  @Override
  public CalculateAvailabilityIntervalDurationUseCase get() {
    return newInstance();
  }

  public static CalculateAvailabilityIntervalDurationUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CalculateAvailabilityIntervalDurationUseCase newInstance() {
    return new CalculateAvailabilityIntervalDurationUseCase();
  }

  private static final class InstanceHolder {
    static final CalculateAvailabilityIntervalDurationUseCase_Factory INSTANCE = new CalculateAvailabilityIntervalDurationUseCase_Factory();
  }
}
