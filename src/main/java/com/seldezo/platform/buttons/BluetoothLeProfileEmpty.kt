package com.seldezo.platform.buttons

import android.bluetooth.BluetoothDevice
import com.seldezo.core.bluetooth.BluetoothLeDevice
import com.seldezo.core.bluetooth.BluetoothLeProfile
import com.seldezo.pttbuttons.AccessoryButtonEvent
import com.seldezo.pttbuttons.PttButton

/**
 * The profile of an accessory whose profile is not known: its characteristic gives no button
 * events.
 */
class BluetoothLeProfileEmpty : BluetoothLeProfile {
    override fun handleCharacteristicChange(state: Int, button: PttButton, bluetoothDevice: BluetoothDevice, bluetoothLeDevice: BluetoothLeDevice): List<AccessoryButtonEvent> =
        emptyList()
}
