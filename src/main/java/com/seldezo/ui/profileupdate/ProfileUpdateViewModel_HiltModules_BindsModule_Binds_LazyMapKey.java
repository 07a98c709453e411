package com.seldezo.ui.profileupdate;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class ProfileUpdateViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.profileupdate.ProfileUpdateViewModel";

  @KeepFieldType
  ProfileUpdateViewModel keepFieldType;
}
