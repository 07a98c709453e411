package com.seldezo.ui.bluetoothpairing;

import com.seldezo.ui.SeldezoActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_BluetoothDiscoveryActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_BluetoothDiscoveryActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((BluetoothDiscoveryActivity_GeneratedInjector) this.generatedComponent()).injectBluetoothDiscoveryActivity(UnsafeCasts.<BluetoothDiscoveryActivity>unsafeCast(this));
    }
  }
}
