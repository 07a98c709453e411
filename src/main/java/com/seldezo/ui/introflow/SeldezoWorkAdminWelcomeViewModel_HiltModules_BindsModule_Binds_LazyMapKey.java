package com.seldezo.ui.introflow;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class SeldezoWorkAdminWelcomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.introflow.SeldezoWorkAdminWelcomeViewModel";

  @KeepFieldType
  SeldezoWorkAdminWelcomeViewModel keepFieldType;
}
