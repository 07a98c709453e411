package com.seldezo.core.bluetooth

/**
 * How an accessory is connected: bluetooth LE, serial port (SPP), or as an audio headset (AT).
 */
enum class BluetoothAccessoryType {
    LE,
    SPP,
    AT,
}
