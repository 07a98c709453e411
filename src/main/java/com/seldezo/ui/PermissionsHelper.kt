package com.seldezo.ui

import com.seldezo.audio.AudioManager
import com.seldezo.core.Permissions
import com.seldezo.core.bluetooth.BluetoothLeClient
import com.seldezo.pttbuttons.PttButtons

/**
 * Brings the parts that depend on runtime permissions up to date after permissions change.
 */
class PermissionsHelper {
    companion object {
        /**
         * Once Bluetooth may be used, the Bluetooth LE accessories, the Bluetooth audio and the
         * PTT buttons connect again.
         */
        fun updatePermissionStates(
            permissions: Permissions,
            bleClient: BluetoothLeClient?,
            audioManager: AudioManager?,
            pttButtons: PttButtons?,
        ) {
            val bluetoothAllowed = !permissions.needBluetoothConnectToDiscoverBluetoothDevices() ||
                permissions.checkBluetoothConnect()
            if (!bluetoothAllowed) {
                return
            }
            bleClient?.restoreConnections()
            audioManager?.restartBluetoothAudio()
            pttButtons?.let { buttons -> buttons.getButtons().forEach { buttons.restoreConnection(it) } }
        }
    }
}
