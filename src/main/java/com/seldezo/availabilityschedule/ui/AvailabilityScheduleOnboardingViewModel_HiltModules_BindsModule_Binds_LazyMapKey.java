package com.seldezo.availabilityschedule.ui;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class AvailabilityScheduleOnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.availabilityschedule.ui.AvailabilityScheduleOnboardingViewModel";

  @KeepFieldType
  AvailabilityScheduleOnboardingViewModel keepFieldType;
}
