package com.seldezo.core.bluetooth;

import com.seldezo.pttbuttons.PttAddButtonResult;
import com.seldezo.pttbuttons.PttButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Bluetooth LE push-to-talk accessories: scanning, connections, and their battery and signal.
 */
public interface BluetoothLeClient {

	boolean isSupported();

	boolean isEnabled();

	boolean isActive();

	void setActive(boolean value);

	boolean isScanning();

	void startScanning();

	void stopScanning();

	void stopAutoScanning();

	boolean isDeviceConnected(String address);

	boolean isDeviceConnecting(String address);

	boolean isDeviceKnown(String name, String address);

	void connectDevice(String address);

	void disconnectDevice(String address);

	void closeUnneededConnections();

	void cancelAnyConnections();

	void restoreConnections();

	Integer getBatteryLevel(String address);

	Integer getRSSI(String address);

	void refreshExtras();

	void addListener(BluetoothLeEvents listener);

	void removeListener(BluetoothLeEvents listener);

	void addExtrasListener(BluetoothLeExtrasEvents listener);

	void removeExtrasListener(BluetoothLeExtrasEvents listener);

	/**
	 * The accessories the app knows, with their button profiles.
	 */
	void setDeviceList(BluetoothLeDevice[] devices);

	void addKnownButton(String address, String name, boolean addContacts, Function2<? super PttButton, ? super PttAddButtonResult, Unit> callback);
}
