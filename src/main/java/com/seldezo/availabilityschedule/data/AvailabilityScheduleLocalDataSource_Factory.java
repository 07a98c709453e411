package com.seldezo.availabilityschedule.data;

import dagger.internal.Factory;

public final class AvailabilityScheduleLocalDataSource_Factory implements Factory<AvailabilityScheduleLocalDataSource> {
  @Override
  public AvailabilityScheduleLocalDataSource get() {
    return newInstance();
  }

  public static AvailabilityScheduleLocalDataSource_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AvailabilityScheduleLocalDataSource newInstance() {
    return new AvailabilityScheduleLocalDataSource();
  }

  private static final class InstanceHolder {
    static final AvailabilityScheduleLocalDataSource_Factory INSTANCE = new AvailabilityScheduleLocalDataSource_Factory();
  }
}
