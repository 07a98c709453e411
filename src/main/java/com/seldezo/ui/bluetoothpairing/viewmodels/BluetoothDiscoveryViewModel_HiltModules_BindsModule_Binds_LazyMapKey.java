package com.seldezo.ui.bluetoothpairing.viewmodels;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class BluetoothDiscoveryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.bluetoothpairing.viewmodels.BluetoothDiscoveryViewModel";

  @KeepFieldType
  BluetoothDiscoveryViewModel keepFieldType;
}
