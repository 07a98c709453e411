package com.seldezo.ui.locationtracking;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class LocationTrackingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.locationtracking.LocationTrackingViewModel";

  @KeepFieldType
  LocationTrackingViewModel keepFieldType;
}
