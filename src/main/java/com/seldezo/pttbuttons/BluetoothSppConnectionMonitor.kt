/*
 * Tracks one Bluetooth SPP device by address. It listens to the SPP client while the base monitor
 * runs and turns that device's connection-state events into true or false on the shared state
 * flow.
 */
package com.seldezo.pttbuttons

import com.seldezo.core.bluetooth.BluetoothSppClient
import com.seldezo.core.bluetooth.BluetoothSppEvents

class BluetoothSppConnectionMonitor(val address: String?, private val sppClient: BluetoothSppClient)
    : BasePttConnectionMonitor(), BluetoothSppEvents {

    override fun isConnected(): Boolean {
        return sppClient.isSppDeviceConnected(address)
    }

    override fun startMonitor() {
        super.startMonitor()
        sppClient.addListener(this)
        // Reads the state again after registering, so a change between the base class's first read
        // and the listener being added is not missed.
        connectionChangesInternal.value = isConnected()
    }

    override fun stopMonitor() {
        super.stopMonitor()
        sppClient.removeListener(this)
    }

    override fun onBluetoothSppButtonStateChange(
        address: String?,
        name: String?,
        down: Boolean,
        accessoryButton: Int
    ) {
        // Unused
    }

    override fun onBluetoothSppConnectionChange(address: String?, name: String?, state: Int) {
        if (address != this@BluetoothSppConnectionMonitor.address) {
            return
        }
        // State 2 is treated as connected
        if (state == 2) {
            connectionChangesInternal.value = true
        } else {
            // Any state other than 2 counts as disconnected.
            connectionChangesInternal.value = false
        }
    }
}
