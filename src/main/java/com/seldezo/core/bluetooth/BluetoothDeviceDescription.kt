package com.seldezo.core.bluetooth

/**
 * A paired bluetooth device as listed to the user: its name (if readable) and its address.
 */
data class BluetoothDeviceDescription(
    val name: String?,
    val address: String,
)
