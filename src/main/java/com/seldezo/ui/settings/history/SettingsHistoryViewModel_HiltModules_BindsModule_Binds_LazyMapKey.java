package com.seldezo.ui.settings.history;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class SettingsHistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.settings.history.SettingsHistoryViewModel";

  @KeepFieldType
  SettingsHistoryViewModel keepFieldType;
}
