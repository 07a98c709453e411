package com.seldezo.availabilityschedule;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class MyAvailabilityScheduleViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.availabilityschedule.MyAvailabilityScheduleViewModel";

  @KeepFieldType
  MyAvailabilityScheduleViewModel keepFieldType;
}
