package com.seldezo.ui.shareddevicesplugin;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class StartShiftViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.shareddevicesplugin.StartShiftViewModel";

  @KeepFieldType
  StartShiftViewModel keepFieldType;
}
