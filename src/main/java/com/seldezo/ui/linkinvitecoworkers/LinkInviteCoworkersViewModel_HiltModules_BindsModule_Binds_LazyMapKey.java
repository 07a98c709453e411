package com.seldezo.ui.linkinvitecoworkers;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class LinkInviteCoworkersViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.linkinvitecoworkers.LinkInviteCoworkersViewModel";

  @KeepFieldType
  LinkInviteCoworkersViewModel keepFieldType;
}
