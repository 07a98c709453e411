package com.seldezo.core.bluetooth

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

/**
 * Queued GATT reads and writes that the BlueParrott headset connection runs over the app's own
 * BLE connection.
 */
interface BlueParrottBluetoothLe {
    fun readCharacteristicValue(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, callback: (ByteArray?) -> Unit)

    fun writeCharacteristicValue(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray)
}
