/*
 * Turns a new button bitmask from an APTT characteristic into press and release events. It
 * compares each button's bit with the buttonState stored on the BluetoothLeDevice, and a change in
 * a bit yields one event carrying that button's subtype and slot index. Values with bit 0x80 set
 * are dropped entirely. This method reads buttonState but never writes it.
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

class BluetoothLeProfileAptt : BluetoothLeProfile {
    override fun handleCharacteristicChange(
            state: Int,
            button: PttButton,
            bluetoothDevice: BluetoothDevice,
            bluetoothLeDevice: BluetoothLeDevice): List<AccessoryButtonEvent> {
        // Example: 0x81 has bit 0x80 set, so it returns an empty list even though the Ptt1 bit is
        // set.
        if (state and STATE_MASK != 0) {
            return emptyList()
        }

        val result = ArrayList<AccessoryButtonEvent>()
        val deviceState = bluetoothLeDevice.buttonState
        // Events follow table order. For a stored state of 0x01 and a new state of 0x04, the
        // result is a release of Ptt1 (slot 0) followed by a press of Ptt2 (slot 1).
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
        // Changes with this bit set produce no button events
        private const val STATE_MASK = 0x80

        /**
         * Previous and Next share slot 0 with Ptt1, and Sos uses slot 2.
         */
        private val buttons = arrayOf(
            // mask bits, PTT subtype, slot index (0 based)
            BluetoothLeProfileButton(0x01, PttButtonSubtype.Ptt1, 0),
            BluetoothLeProfileButton(0x02, PttButtonSubtype.Sos, 2),
            BluetoothLeProfileButton(0x04, PttButtonSubtype.Ptt2, 1),
            BluetoothLeProfileButton(0x08, PttButtonSubtype.Previous, 0),
            BluetoothLeProfileButton(0x10, PttButtonSubtype.Next, 0)
        )
    }
}
