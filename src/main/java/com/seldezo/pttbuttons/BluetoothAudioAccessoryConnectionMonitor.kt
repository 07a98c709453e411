package com.seldezo.pttbuttons

import android.bluetooth.BluetoothDevice
import com.seldezo.core.bluetooth.BluetoothAudio
import com.seldezo.core.bluetooth.BluetoothAudioEvents
import com.seldezo.core.bluetooth.ScoState

/**
 * Whether the bluetooth headset that carries the audio is connected. With no bluetooth audio the
 * accessory is never connected.
 */
class BluetoothAudioAccessoryConnectionMonitor(private val bluetoothAudio: BluetoothAudio?) :
    BasePttConnectionMonitor(), BluetoothAudioEvents {

    override fun isConnected(): Boolean = bluetoothAudio?.bluetoothDevice != null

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
