/*
 * Reads a device's battery level by calling a public getBatteryLevel method through reflection. It
 * returns null when the method is missing, throws, returns a non-Int, or gives a value outside
 * 0..100, such as -1.
 */
package com.seldezo.client.core.bluetooth

import android.bluetooth.BluetoothDevice

object BluetoothBatteryReader {

    @JvmStatic
    fun getBatteryLevel(device: BluetoothDevice): Int? {
        return try {
            val getBatteryLevelMethod = device::class.java.getMethod("getBatteryLevel")
            val batteryReflResult = getBatteryLevelMethod.invoke(device)
            (batteryReflResult as? Int)?.takeIf { it in 0..100 }
        } catch (e: Exception) {
            null
        }
    }
}
