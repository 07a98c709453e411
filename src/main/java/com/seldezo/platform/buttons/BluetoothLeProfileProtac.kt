/*
 * Maps a PROTAC accessory's button bitmask to accessory events for two PTT keys, an SOS key and
 * previous and next keys. Each call compares the new state with the device's stored buttonState
 * for each BUTTONS entry. It returns events for the changed bits, in table order.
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

/**
 * PROTAC Button Profile
 */
class BluetoothLeProfileProtac : BluetoothLeProfile {
        override fun handleCharacteristicChange(state: Int, button: PttButton, bluetoothDevice: BluetoothDevice, bluetoothLeDevice: BluetoothLeDevice): List<AccessoryButtonEvent> {
            val result = ArrayList<AccessoryButtonEvent>()
            val buttonState = bluetoothLeDevice.buttonState
            for (buttonEntry in BUTTONS) {
                // Example: stored 0x08 and new state 0x00 give one RELEASED event for Previous,
                // with index 0.
                val isDown = state and buttonEntry.mask != 0
                val wasDown = buttonState and buttonEntry.mask != 0
                if (isDown != wasDown) {
                    val buttonState = if (isDown) AccessoryButtonState.PRESSED else AccessoryButtonState.RELEASED
                    result.add(AccessoryButtonEventImpl(button, buttonState, buttonEntry.subtype, buttonEntry.index, bluetoothLeDevice, bluetoothDevice))
                }
            }
            // Several bits can change in one notification, so one call may return several events.
            return result
        }

        companion object {
            /**
             * Previous and Next share index 0 with Ptt1, so only the subtype in the event tells
             * them apart.
             */
            private val BUTTONS = arrayOf(
                    BluetoothLeProfileButton(0x01, PttButtonSubtype.Ptt1, 0),
                    BluetoothLeProfileButton(0x02, PttButtonSubtype.Ptt2, 1),
                    BluetoothLeProfileButton(0x04, PttButtonSubtype.Sos, 2),
                    BluetoothLeProfileButton(0x08, PttButtonSubtype.Previous, 0),
                    BluetoothLeProfileButton(0x10, PttButtonSubtype.Next, 0)
            )

    }
}
