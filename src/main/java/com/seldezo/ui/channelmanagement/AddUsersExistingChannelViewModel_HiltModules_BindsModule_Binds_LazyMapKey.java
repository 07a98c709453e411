package com.seldezo.ui.channelmanagement;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class AddUsersExistingChannelViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.channelmanagement.AddUsersExistingChannelViewModel";

  @KeepFieldType
  AddUsersExistingChannelViewModel keepFieldType;
}
