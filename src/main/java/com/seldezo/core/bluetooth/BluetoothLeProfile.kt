package com.seldezo.core.bluetooth

import android.bluetooth.BluetoothDevice
import com.seldezo.pttbuttons.AccessoryButtonEvent
import com.seldezo.pttbuttons.PttButton

/**
 * How a BLE accessory reports its buttons: turns a new value of the button characteristic into
 * the presses and releases it stands for.
 */
interface BluetoothLeProfile {
    fun handleCharacteristicChange(
        state: Int,
        button: PttButton,
        bluetoothDevice: BluetoothDevice,
        bluetoothLeDevice: BluetoothLeDevice,
    ): List<AccessoryButtonEvent>
}
