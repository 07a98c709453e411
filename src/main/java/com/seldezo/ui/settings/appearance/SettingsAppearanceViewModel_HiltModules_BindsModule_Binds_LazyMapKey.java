package com.seldezo.ui.settings.appearance;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class SettingsAppearanceViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.settings.appearance.SettingsAppearanceViewModel";

  @KeepFieldType
  SettingsAppearanceViewModel keepFieldType;
}
