package com.seldezo.ui.settings.behavior;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class SettingsBehaviorViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.settings.behavior.SettingsBehaviorViewModel";

  @KeepFieldType
  SettingsBehaviorViewModel keepFieldType;
}
