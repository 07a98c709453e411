package com.seldezo.core.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile

/**
 * [BluetoothManager] calls that may throw SecurityException; a failed call reports disconnected.
 */
@SuppressLint("MissingPermission")
class BluetoothManagerWrapper(private val manager: BluetoothManager) {

    fun getConnectionState(device: BluetoothDevice, profile: Int): Int = try {
        manager.getConnectionState(device, profile)
    } catch (_: Throwable) {
        BluetoothProfile.STATE_DISCONNECTED
    }
}
