/*
 * Keeps at most one GATT connection to a single LE device, along with a connection state value and
 * a retry counter for callers. connect reuses the open connection when the autoConnect flag
 * matches. Otherwise it closes that connection before opening a new one, and disconnect releases
 * it.
 */
package com.seldezo.platform

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BluetoothDeviceWrapper
import com.seldezo.core.bluetooth.BluetoothGattWrapper

// Wrapper around android.bluetooth.BluetoothGatt
class BluetoothLeGatt
constructor(context: Context,
    private val logger: Logger,
    val callback: BluetoothGattCallback,
    val device: BluetoothDevice) {
    var state: Int = BluetoothProfile.STATE_DISCONNECTED
    var gatt: BluetoothGatt? = null
        private set
    private var attempts: Int = 0
    private var autoConnect: Boolean = false
    private val appContext = context.getApplicationContext()

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        // Two wrappers are equal when their devices have the same address.
        return (other as? BluetoothLeGatt)?.device?.getAddress() == device.getAddress()
    }

    // Increments before returning, so the first call after resetAttempts returns 1.
    fun nextAttempt(): Int {
        ++attempts
        return attempts
    }
    
    fun resetAttempts() {
        attempts = 0
    }
    
    // Changing autoConnect closes the current connection and opens a new one with the new flag;
    // the returned GATT, which may be null, replaces gatt.
    fun connect(autoConnect: Boolean): BluetoothGatt? {
        val gatt = this.gatt
        if (gatt != null && autoConnect == this.autoConnect) {
            return gatt
        }
        disconnect()
        this.autoConnect = autoConnect
        logger.write("(BLE) Connecting to ${BluetoothDeviceWrapper.toString(device)} auto $autoConnect")
        return BluetoothDeviceWrapper.connectGatt(device, appContext, autoConnect, callback, BluetoothDevice.TRANSPORT_LE)
            .also { this.gatt = it }
    }
        
    // With no GATT open, this only clears the field and logs nothing.
    fun disconnect() {
        gatt?.also {
            BluetoothGattWrapper(it).apply {
                disconnect()
                close()
            }
            logger.write("(BLE) Disconnecting from ${BluetoothDeviceWrapper.toString(device)}")
        }
        gatt = null
    }
}
