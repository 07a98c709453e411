package com.seldezo.ui.settings.audio;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class SettingsAudioViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.settings.audio.SettingsAudioViewModel";

  @KeepFieldType
  SettingsAudioViewModel keepFieldType;
}
