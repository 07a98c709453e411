package com.seldezo.core.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * The bluetooth headset audio link (SCO) and the headset behind it.
 */
public interface BluetoothAudio {

	void init(BluetoothAudioEvents callback);

	void uninit();

	void addCallback(BluetoothAudioEvents callback);

	void removeCallback(BluetoothAudioEvents callback);

	void start(ScoStartReason reason);

	void stop(ScoStopReason reason);

	void restart();

	ScoState getState();

	boolean isAvailable();

	boolean isBluetoothEnabled();

	boolean isHandsfree();

	boolean isHeadset(String mac);

	BluetoothDevice getBluetoothDevice();

	String getDeviceName();

	void clearDevice();

	void setLegacyMode(LegacyMode mode);

	void handleAudioDeviceConnect();

	void handleAudioDeviceDisconnect();

	void startDiscovery();

	void endDiscovery();
}
