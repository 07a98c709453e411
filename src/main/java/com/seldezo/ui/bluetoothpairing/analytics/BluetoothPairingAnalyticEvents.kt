package com.seldezo.ui.bluetoothpairing.analytics

import com.seldezo.ui.AudioMenuItem

/** Analytics of the audio output menu and of Bluetooth pairing. */
interface BluetoothPairingAnalyticEvents {
    fun trackAudioMenuShown()

    /** [bluetoothDeviceName] is set only for a Bluetooth device. */
    fun trackAudioOutputSelected(item: AudioMenuItem, bluetoothDeviceName: String?)

    fun trackDevicePaired(connectionDeviceName: String, pairingTimeMs: Long)

    fun trackDeviceUnpaired(deviceName: String)
}
