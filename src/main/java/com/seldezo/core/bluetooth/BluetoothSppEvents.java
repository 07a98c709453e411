package com.seldezo.core.bluetooth;

public interface BluetoothSppEvents {

	/**
	 * state is one of the BluetoothProfile connection states.
	 */
	void onBluetoothSppConnectionChange(String address, String name, int state);

	void onBluetoothSppButtonStateChange(String address, String name, boolean down, int accessoryButton);
}
