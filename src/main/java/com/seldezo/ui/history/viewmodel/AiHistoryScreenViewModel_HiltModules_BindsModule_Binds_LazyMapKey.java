package com.seldezo.ui.history.viewmodel;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class AiHistoryScreenViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.history.viewmodel.AiHistoryScreenViewModel";

  @KeepFieldType
  AiHistoryScreenViewModel keepFieldType;
}
