package com.seldezo.ui.bluetoothpairing;

public interface BluetoothDiscoveryActivity_GeneratedInjector {
  void injectBluetoothDiscoveryActivity(BluetoothDiscoveryActivity activity);
}
