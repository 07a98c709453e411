package com.seldezo.ui.mainmenu;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class MainMenuViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.mainmenu.MainMenuViewModel";

  @KeepFieldType
  MainMenuViewModel keepFieldType;
}
