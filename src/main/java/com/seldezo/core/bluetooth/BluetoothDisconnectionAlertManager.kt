package com.seldezo.core.bluetooth

import android.bluetooth.BluetoothDevice

/**
 * Tells the user when the bluetooth headset is lost, and measures how long it stays away.
 */
interface BluetoothDisconnectionAlertManager {
    fun sendDisconnectionAlert(device: BluetoothDevice)

    fun trackBluetoothDeviceReconnection(device: BluetoothDevice)
}
