package com.seldezo.ui.lockscreenbanner;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class OpenFromLockScreenBannerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.lockscreenbanner.OpenFromLockScreenBannerViewModel";

  @KeepFieldType
  OpenFromLockScreenBannerViewModel keepFieldType;
}
