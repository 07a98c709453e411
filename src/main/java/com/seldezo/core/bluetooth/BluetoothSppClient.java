package com.seldezo.core.bluetooth;

import com.seldezo.pttbuttons.PttButton;

import kotlin.jvm.functions.Function1;

/**
 * Bluetooth serial-port (SPP) push-to-talk accessories.
 */
public interface BluetoothSppClient {

	void addListener(BluetoothSppEvents listener);

	void removeListener(BluetoothSppEvents listener);

	BluetoothDeviceDescription[] listDevices(boolean dual);

	void connectDevice(String address);

	void connectToKnownDevice(boolean dual, String address);

	void findKnownDevicesAndConnect(Function1<PttButton, Boolean> action);

	void disconnectDevice(String address);

	void disconnectAllDevices();

	boolean isSppDeviceConnected(String address);

	void setDeviceConnectionStatusInternally(boolean status, String address);
}
