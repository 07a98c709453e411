package com.seldezo.ui.channelmanagement;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class CreateChannelViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.channelmanagement.CreateChannelViewModel";

  @KeepFieldType
  CreateChannelViewModel keepFieldType;
}
