package com.seldezo.ui.displayover;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class DisplayOverOtherAppsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.displayover.DisplayOverOtherAppsViewModel";

  @KeepFieldType
  DisplayOverOtherAppsViewModel keepFieldType;
}
