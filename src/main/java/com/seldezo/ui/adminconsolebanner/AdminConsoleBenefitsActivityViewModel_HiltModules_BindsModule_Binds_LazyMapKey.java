package com.seldezo.ui.adminconsolebanner;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class AdminConsoleBenefitsActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.adminconsolebanner.AdminConsoleBenefitsActivityViewModel";

  @KeepFieldType
  AdminConsoleBenefitsActivityViewModel keepFieldType;
}
