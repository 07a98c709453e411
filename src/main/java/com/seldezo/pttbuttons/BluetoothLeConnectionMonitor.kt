/*
 * Tracks one Bluetooth LE device by address. It registers as the client's listener while the base
 * monitor runs and pushes matching connection events into the shared state flow.
 */
package com.seldezo.pttbuttons

import com.seldezo.core.bluetooth.BluetoothLeClient
import com.seldezo.core.bluetooth.BluetoothLeEvents

class BluetoothLeConnectionMonitor(val address: String?, private val bleClient: BluetoothLeClient?)
    : BasePttConnectionMonitor(), BluetoothLeEvents {

    /**
     * A null address or a null client reads as disconnected.
     */
    override fun isConnected(): Boolean {
        if (address == null) {
            return false
        }
        return bleClient?.isDeviceConnected(address) ?: false
    }

    override fun startMonitor() {
        super.startMonitor()
        bleClient?.addListener(this@BluetoothLeConnectionMonitor)
    }

    override fun stopMonitor() {
        super.stopMonitor()
        bleClient?.removeListener(this@BluetoothLeConnectionMonitor)
    }


    override fun onBluetoothDeviceStateChanged(oldState: Int, newState: Int) {
        // Unused
    }

    override fun onBluetoothLeConnectionChange(address: String?, name: String?, connected: Boolean) {
        // Events for other devices are ignored; a null event address matches only when this
        // monitor's address is also null.
        if (address != this@BluetoothLeConnectionMonitor.address) {
            return
        }
        connectionChangesInternal.value = connected
    }
}
