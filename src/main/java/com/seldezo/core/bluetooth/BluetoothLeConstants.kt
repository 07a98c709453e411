package com.seldezo.core.bluetooth

import java.util.UUID

object BluetoothLeConstants {
    /**
     * The standard descriptor through which notifications of a characteristic are switched on.
     */
    @JvmField
    val CLIENT_CHARACTERISTIC_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
}
