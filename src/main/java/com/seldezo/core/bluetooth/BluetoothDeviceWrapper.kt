package com.seldezo.core.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothSocket
import android.content.Context
import java.util.UUID

/**
 * [BluetoothDevice] calls that may throw, most often SecurityException when a bluetooth permission
 * is missing. A failed call gives null (or an unknown type) instead.
 */
@SuppressLint("MissingPermission")
object BluetoothDeviceWrapper {

    @JvmStatic
    fun getName(device: BluetoothDevice?): String? = try {
        device?.name
    } catch (_: Throwable) {
        null
    }

    @JvmStatic
    fun getType(device: BluetoothDevice?): Int = try {
        device?.type ?: BluetoothDevice.DEVICE_TYPE_UNKNOWN
    } catch (_: Throwable) {
        BluetoothDevice.DEVICE_TYPE_UNKNOWN
    }

    @JvmStatic
    fun getBluetoothClass(device: BluetoothDevice?): BluetoothClass? = try {
        device?.bluetoothClass
    } catch (_: Throwable) {
        null
    }

    @JvmStatic
    fun connectGatt(device: BluetoothDevice, context: Context, autoConnect: Boolean, callback: BluetoothGattCallback, transport: Int): BluetoothGatt? = try {
        device.connectGatt(context, autoConnect, callback, transport)
    } catch (_: Throwable) {
        null
    }

    @JvmStatic
    fun createInsecureRfcommSocketToServiceRecord(device: BluetoothDevice, uuid: UUID): BluetoothSocket? = try {
        device.createInsecureRfcommSocketToServiceRecord(uuid)
    } catch (_: Throwable) {
        null
    }

    /**
     * The device for logs: its name and address, such as "Headset (00:11:22:33:44:55)".
     */
    @JvmStatic
    fun toString(device: BluetoothDevice?): String {
        if (device == null) return "null"
        val name = getName(device)
        return if (name.isNullOrEmpty()) device.address else "$name (${device.address})"
    }
}
