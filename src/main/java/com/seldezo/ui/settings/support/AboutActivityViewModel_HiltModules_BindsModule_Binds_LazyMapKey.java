package com.seldezo.ui.settings.support;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class AboutActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.settings.support.AboutActivityViewModel";

  @KeepFieldType
  AboutActivityViewModel keepFieldType;
}
