package com.seldezo.platform.buttons

import android.bluetooth.BluetoothDevice
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.core.bluetooth.BluetoothLeDevice
import com.seldezo.core.bluetooth.BluetoothLeProfile
import com.seldezo.platform.input.AccessoryButtonEventImpl
import com.seldezo.pttbuttons.AccessoryButtonEvent
import com.seldezo.pttbuttons.AccessoryButtonState
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonSubtype
import dagger.Lazy

/**
 * VXI headsets: any set bit is the one button, pressed. While the BlueParrott SDK is connected to
 * the headset it reports the button itself, so no events come from here.
 */
class BluetoothLeProfileVxi(private val blueParrott: Lazy<BlueParrottSdkConnection>) : BluetoothLeProfile {
    override fun handleCharacteristicChange(state: Int, button: PttButton, bluetoothDevice: BluetoothDevice, bluetoothLeDevice: BluetoothLeDevice): List<AccessoryButtonEvent> {
        if (blueParrott.get().isConnected) return emptyList()
        val isDown = state != 0
        val wasDown = bluetoothLeDevice.buttonState != 0
        if (isDown == wasDown) return emptyList()
        val buttonState = if (isDown) AccessoryButtonState.PRESSED else AccessoryButtonState.RELEASED
        return listOf(AccessoryButtonEventImpl(button, buttonState, PttButtonSubtype.Ptt1, 0, bluetoothLeDevice, bluetoothDevice))
    }
}
