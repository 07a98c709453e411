package com.seldezo.ui.iap.viewmodel;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class IapManageViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.iap.viewmodel.IapManageViewModel";

  @KeepFieldType
  IapManageViewModel keepFieldType;
}
