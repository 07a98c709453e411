package com.seldezo.core.twofa;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class TwoFactorViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.core.twofa.TwoFactorViewModel";

  @KeepFieldType
  TwoFactorViewModel keepFieldType;
}
