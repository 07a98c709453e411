/*
 * Turns a Crosscall accessory's button bitmask into press and release events.
 * handleCharacteristicChange compares the incoming state with the device's stored buttonState, bit
 * by bit. It takes masks, subtypes and indexes from the fixed BUTTONS table and emits one event
 * for each button whose bit changed.
 */
package com.seldezo.platform.buttons

import android.bluetooth.BluetoothDevice
import com.seldezo.core.bluetooth.BluetoothLeDevice
import com.seldezo.core.bluetooth.BluetoothLeProfile
import com.seldezo.platform.input.AccessoryButtonEventImpl
import com.seldezo.pttbuttons.AccessoryButtonEvent
import com.seldezo.pttbuttons.AccessoryButtonState
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonSubtype

class BluetoothLeProfileCrosscall : BluetoothLeProfile {
    override fun handleCharacteristicChange(state: Int, button: PttButton, bluetoothDevice: BluetoothDevice, bluetoothLeDevice: BluetoothLeDevice): List<AccessoryButtonEvent> {
        val result = ArrayList<AccessoryButtonEvent>()
        val buttonState = bluetoothLeDevice.buttonState
        for (buttonEntry in BUTTONS) {
            // Example: state 0x05 against stored 0x01 leaves Ptt1 unchanged and yields one PRESSED
            // event for Ptt2 (mask 0x04).
            val isDown = state and buttonEntry.mask != 0
            val wasDown = buttonState and buttonEntry.mask != 0
            if (isDown != wasDown) {
                val buttonState = if (isDown) AccessoryButtonState.PRESSED else AccessoryButtonState.RELEASED
                result.add(AccessoryButtonEventImpl(button, buttonState, buttonEntry.subtype, buttonEntry.index, bluetoothLeDevice, bluetoothDevice))
            }
        }
        return result
    }

    companion object {
        /**
         * Indexes don't follow bit order here: mask 0x02 is Sos with index 2, and mask 0x04 is
         * Ptt2 with index 1.
         */
        private val BUTTONS = arrayOf(
                BluetoothLeProfileButton(0x01, PttButtonSubtype.Ptt1, 0),
                BluetoothLeProfileButton(0x02, PttButtonSubtype.Sos, 2),
                BluetoothLeProfileButton(0x04, PttButtonSubtype.Ptt2, 1)
        )
    }
}
