package com.seldezo.core.bluetooth;

/**
 * Battery level and signal strength of a connected BLE accessory were read again.
 */
public interface BluetoothLeExtrasEvents {

	void onBluetoothLeDeviceExtrasUpdate(String address);
}
