package com.seldezo.ui.emptystate;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class EmptyStateViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.emptystate.EmptyStateViewModel";

  @KeepFieldType
  EmptyStateViewModel keepFieldType;
}
