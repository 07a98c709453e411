package com.seldezo.pttbuttons

import android.bluetooth.BluetoothDevice
import com.seldezo.core.bluetooth.BluetoothAudio
import com.seldezo.core.bluetooth.BluetoothAudioEvents
import com.seldezo.core.bluetooth.ScoState

/**
 * Whether the bluetooth headset that carries the audio is connected. With no bluetooth audio the
 * accessory is never connected. Given an id, only the headset of that address counts.
 */
class BluetoothAudioAccessoryConnectionMonitor @JvmOverloads constructor(
    private val bluetoothAudio: BluetoothAudio?,
    private val fallbackId: String? = null,
) : BasePttConnectionMonitor(), BluetoothAudioEvents {

    override fun isConnected(): Boolean {
        val device = bluetoothAudio?.bluetoothDevice ?: return false
        return fallbackId == null || fallbackId.equals(device.address, ignoreCase = true)
    }

    override fun startMonitor() {
        super.startMonitor()
        bluetoothAudio?.addCallback(this)
        connectionChangesInternal.value = isConnected()
    }

    override fun stopMonitor() {
        super.stopMonitor()
        bluetoothAudio?.removeCallback(this)
    }

    override fun onBluetoothAudioConnectComplete(device: BluetoothDevice?, success: Boolean) {
        connectionChangesInternal.value = isConnected()
    }

    override fun onBluetoothDeviceAvailable(device: BluetoothDevice?, available: Boolean) {
        connectionChangesInternal.value = isConnected()
    }

    override fun onBluetoothDeviceAvailablePreHandle(device: BluetoothDevice?, available: Boolean) {}

    override fun onBluetoothAudioFeaturesChanged(device: BluetoothDevice?) {}

    override fun onBluetoothAudioStateChanged(device: BluetoothDevice?, state: ScoState, previousState: ScoState) {}
}
