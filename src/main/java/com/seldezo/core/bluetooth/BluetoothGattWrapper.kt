/*
 * Wraps one BluetoothGatt connection so that no GATT call made through it can throw. Each method
 * catches any Throwable: close and disconnect drop it, and the Boolean calls return false, so
 * callers cannot tell a thrown error from a refused request. Both write methods choose the
 * platform call by SDK level.
 */
package com.seldezo.core.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothStatusCodes
import android.os.Build

class BluetoothGattWrapper(val bluetoothGatt: BluetoothGatt) {

    fun close() {
        try {
            bluetoothGatt.close()
        } catch (_: Throwable) {
        }
    }

    fun disconnect() {
        try {
            bluetoothGatt.disconnect()
        } catch (_: Throwable) {
        }
    }

    /**
     * The result only says whether the read request was started; the value itself arrives later
     * through the GATT callback.
     */
    fun readCharacteristic(bluetoothGattCharacteristic: BluetoothGattCharacteristic): Boolean {
        return try {
            bluetoothGatt.readCharacteristic(bluetoothGattCharacteristic)
        } catch (_: Throwable) {
            false
        }
    }

    fun readRemoteRssi(): Boolean {
        return try {
            bluetoothGatt.readRemoteRssi()
        } catch (_: Throwable) {
            false
        }
    }

    fun setCharacteristicNotification(bluetoothGattCharacteristic: BluetoothGattCharacteristic, enable: Boolean): Boolean {
        return try {
            bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, enable)
        } catch (_: Throwable) {
            false
        }
    }

    @SuppressLint("MissingPermission")
    fun writeCharacteristic(bluetoothGattCharacteristic: BluetoothGattCharacteristic, data: ByteArray, writeType: Int): Boolean {
        return try {
            // From Android 13 the write returns an int status, so only
            // BluetoothStatusCodes.SUCCESS maps to true and every other code gives false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic, data, writeType) == BluetoothStatusCodes.SUCCESS
            } else {
                // Older releases take the payload and write type from the characteristic object,
                // so both are stored on the caller's instance before the write call.
                @Suppress("DEPRECATION")
                bluetoothGattCharacteristic.value = data
                @Suppress("DEPRECATION")
                bluetoothGattCharacteristic.writeType = writeType
                @Suppress("DEPRECATION")
                bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic)
            }
        } catch (_: Throwable) {
            false
        }
    }

    @SuppressLint("MissingPermission")
    fun writeDescriptor(bluetoothGattDescriptor: BluetoothGattDescriptor, data: ByteArray): Boolean {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bluetoothGatt.writeDescriptor(bluetoothGattDescriptor, data) == BluetoothStatusCodes.SUCCESS
            } else {
                // Before Android 13 the descriptor carries its own value, which must be set before
                // writeDescriptor sends it.
                @Suppress("DEPRECATION")
                bluetoothGattDescriptor.value = data
                @Suppress("DEPRECATION")
                bluetoothGatt.writeDescriptor(bluetoothGattDescriptor)
            }
        } catch (_: Throwable) {
            false
        }
    }
}
