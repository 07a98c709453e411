/*
 * Turns a Bluskye characteristic value into press and release events with the same bit-by-bit
 * comparison against the device's stored buttonState as the APTT profile. Unlike that profile, no
 * bit suppresses the whole update. Only the five bits in the table are examined.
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

class BluetoothLeProfileBluskye : BluetoothLeProfile {
    override fun handleCharacteristicChange(
            state: Int,
            button: PttButton,
            bluetoothDevice: BluetoothDevice,
            bluetoothLeDevice: BluetoothLeDevice): List<AccessoryButtonEvent> {
        val result = ArrayList<AccessoryButtonEvent>()
        val deviceState = bluetoothLeDevice.buttonState
        // For a stored state of 0x03 and a new state of 0x02, only the 0x01 bit differs, so one
        // release event for Ptt1 in slot 0 is produced. A change only in bit 0x20 yields no
        // events.
        for (pb in buttons) {
            val pressNow = (state and pb.mask != 0)
            val pressBefore = (deviceState and pb.mask != 0)
            val needEvent = pressNow != pressBefore
            if (needEvent) {
                val newState = if (pressNow) AccessoryButtonState.PRESSED else AccessoryButtonState.RELEASED
                val event = AccessoryButtonEventImpl(
                        button,
                        newState,
                        pb.subtype,
                        pb.index,
                        bluetoothLeDevice,
                        bluetoothDevice)
                result.add(event)
            }
        }

        return result
    }

    companion object {
        /**
         * Differs from the APTT table: Sos uses slot 1, and bit 0x04 is Replay in slot 0.
         */
        private val buttons = arrayOf(
            // mask bits, PTT subtype, slot index (0 based)
            BluetoothLeProfileButton(0x01, PttButtonSubtype.Ptt1, 0),
            BluetoothLeProfileButton(0x02, PttButtonSubtype.Sos, 1),
            BluetoothLeProfileButton(0x04, PttButtonSubtype.Replay, 0),
            BluetoothLeProfileButton(0x08, PttButtonSubtype.Previous, 0),
            BluetoothLeProfileButton(0x10, PttButtonSubtype.Next, 0)
        )
    }
}
