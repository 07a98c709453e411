package com.seldezo.ui.settings.root;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class SettingsRootViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.settings.root.SettingsRootViewModel";

  @KeepFieldType
  SettingsRootViewModel keepFieldType;
}
