/*
 * Turns a HERDA accessory's two-bit button state into events. handleCharacteristicChange tests
 * each BUTTONS mask against both the new state and the device's stored buttonState. It adds a
 * PRESSED or RELEASED event only for bits that differ.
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

class BluetoothLeProfileHerda : BluetoothLeProfile {
    override fun handleCharacteristicChange(state: Int, button: PttButton, bluetoothDevice: BluetoothDevice, bluetoothLeDevice: BluetoothLeDevice): List<AccessoryButtonEvent> {
        val result = ArrayList<AccessoryButtonEvent>()
        val buttonState = bluetoothLeDevice.buttonState
        for (buttonEntry in BUTTONS) {
            // (state and mask) is evaluated before != because infix calls bind tighter than
            // equality; bits other than 0x01 and 0x02 are ignored.
            val isDown = state and buttonEntry.mask != 0
            val wasDown = buttonState and buttonEntry.mask != 0
            if (isDown != wasDown) {
                val buttonState = if (isDown) AccessoryButtonState.PRESSED else AccessoryButtonState.RELEASED
                result.add(AccessoryButtonEventImpl(button, buttonState, buttonEntry.subtype, buttonEntry.index, bluetoothLeDevice, bluetoothDevice))
            }
        }
        // The list is empty when no mapped bit changed; the stored buttonState is only read here,
        // never updated.
        return result
    }

    companion object {
        // HERDA Button 0x01 is always ptt1 and button 0x02 is always ptt2
        private val BUTTONS = arrayOf(
                BluetoothLeProfileButton(0x01, PttButtonSubtype.Ptt1, 0),
                BluetoothLeProfileButton(0x02, PttButtonSubtype.Ptt2, 1)
        )
    }
}
