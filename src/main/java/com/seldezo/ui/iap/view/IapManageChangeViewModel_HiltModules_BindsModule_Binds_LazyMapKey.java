package com.seldezo.ui.iap.view;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class IapManageChangeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.iap.view.IapManageChangeViewModel";

  @KeepFieldType
  IapManageChangeViewModel keepFieldType;
}
