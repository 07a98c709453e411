package com.seldezo.availabilityschedule.data;

import com.seldezo.availabilityschedule.domain.CalculateAvailabilityIntervalDurationUseCase;
import com.seldezo.availabilityschedule.domain.CalculateAvailabilityScheduleEndTimeFromDurationUseCase;
import com.seldezo.core.Diagnostics;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AvailabilityScheduleMapper_Factory implements Factory<AvailabilityScheduleMapper> {
  private final Provider<Time> timeProvider;

  private final Provider<CalculateAvailabilityIntervalDurationUseCase> calculateDurationProvider;

  private final Provider<CalculateAvailabilityScheduleEndTimeFromDurationUseCase> calculateEndTimeProvider;

  private final Provider<Diagnostics> diagnosticsProvider;

  private AvailabilityScheduleMapper_Factory(Provider<Time> timeProvider, Provider<CalculateAvailabilityIntervalDurationUseCase> calculateDurationProvider, Provider<CalculateAvailabilityScheduleEndTimeFromDurationUseCase> calculateEndTimeProvider, Provider<Diagnostics> diagnosticsProvider) {
    this.timeProvider = timeProvider;
    this.calculateDurationProvider = calculateDurationProvider;
    this.calculateEndTimeProvider = calculateEndTimeProvider;
    this.diagnosticsProvider = diagnosticsProvider;
  }

  @Override
  public AvailabilityScheduleMapper get() {
    return newInstance(timeProvider.get(), calculateDurationProvider.get(), calculateEndTimeProvider.get(), DoubleCheck.lazy(diagnosticsProvider));
  }

  public static AvailabilityScheduleMapper_Factory create(Provider<Time> timeProvider, Provider<CalculateAvailabilityIntervalDurationUseCase> calculateDurationProvider, Provider<CalculateAvailabilityScheduleEndTimeFromDurationUseCase> calculateEndTimeProvider, Provider<Diagnostics> diagnosticsProvider) {
    return new AvailabilityScheduleMapper_Factory(timeProvider, calculateDurationProvider, calculateEndTimeProvider, diagnosticsProvider);
  }

  public static AvailabilityScheduleMapper newInstance(Time time, CalculateAvailabilityIntervalDurationUseCase calculateDuration, CalculateAvailabilityScheduleEndTimeFromDurationUseCase calculateEndTime, Lazy<Diagnostics> diagnostics) {
    return new AvailabilityScheduleMapper(time, calculateDuration, calculateEndTime, diagnostics);
  }
}
