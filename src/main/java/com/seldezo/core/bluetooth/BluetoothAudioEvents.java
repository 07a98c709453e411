package com.seldezo.core.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Changes of the bluetooth headset that carries the app's audio.
 */
public interface BluetoothAudioEvents {

	void onBluetoothAudioStateChanged(BluetoothDevice device, ScoState state, ScoState previousState);

	void onBluetoothAudioConnectComplete(BluetoothDevice device, boolean success);

	void onBluetoothAudioFeaturesChanged(BluetoothDevice device);

	/**
	 * Called before the app handles a headset coming or going.
	 */
	void onBluetoothDeviceAvailablePreHandle(BluetoothDevice device, boolean available);

	void onBluetoothDeviceAvailable(BluetoothDevice device, boolean available);
}
