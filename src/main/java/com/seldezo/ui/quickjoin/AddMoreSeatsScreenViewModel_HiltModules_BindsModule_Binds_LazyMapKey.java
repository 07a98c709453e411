package com.seldezo.ui.quickjoin;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class AddMoreSeatsScreenViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.quickjoin.AddMoreSeatsScreenViewModel";

  @KeepFieldType
  AddMoreSeatsScreenViewModel keepFieldType;
}
