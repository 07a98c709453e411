package com.seldezo.ui.qrcode.display;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class QRCodeDisplayViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.qrcode.display.QRCodeDisplayViewModel";

  @KeepFieldType
  QRCodeDisplayViewModel keepFieldType;
}
