package com.seldezo.core.bluetooth;

public interface BluetoothLeEvents {

	void onBluetoothLeConnectionChange(String address, String name, boolean connected);

	/**
	 * The bond state of a device changed; the states are those of BluetoothDevice.
	 */
	void onBluetoothDeviceStateChanged(int oldState, int newState);
}
