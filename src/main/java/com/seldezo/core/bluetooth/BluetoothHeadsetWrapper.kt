package com.seldezo.core.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile

/**
 * [BluetoothHeadset] calls that may throw, most often SecurityException when the bluetooth connect
 * permission is missing; a failed call reports a disconnected headset.
 */
@SuppressLint("MissingPermission")
object BluetoothHeadsetWrapper {

    @JvmStatic
    fun getConnectionState(headset: BluetoothHeadset, device: BluetoothDevice): Int = try {
        headset.getConnectionState(device)
    } catch (_: Throwable) {
        BluetoothProfile.STATE_DISCONNECTED
    }

    @JvmStatic
    fun isAudioConnected(headset: BluetoothHeadset, device: BluetoothDevice): Boolean = try {
        headset.isAudioConnected(device)
    } catch (_: Throwable) {
        false
    }

    @JvmStatic
    fun startVoiceRecognition(headset: BluetoothHeadset, device: BluetoothDevice): Boolean = try {
        headset.startVoiceRecognition(device)
    } catch (_: Throwable) {
        false
    }

    @JvmStatic
    fun stopVoiceRecognition(headset: BluetoothHeadset, device: BluetoothDevice): Boolean = try {
        headset.stopVoiceRecognition(device)
    } catch (_: Throwable) {
        false
    }
}
