package com.seldezo.ui.settings.notifications;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class SettingsNotificationsDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.settings.notifications.SettingsNotificationsDetailViewModel";

  @KeepFieldType
  SettingsNotificationsDetailViewModel keepFieldType;
}
