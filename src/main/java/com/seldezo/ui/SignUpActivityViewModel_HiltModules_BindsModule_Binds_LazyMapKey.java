package com.seldezo.ui;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class SignUpActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.SignUpActivityViewModel";

  @KeepFieldType
  SignUpActivityViewModel keepFieldType;
}
