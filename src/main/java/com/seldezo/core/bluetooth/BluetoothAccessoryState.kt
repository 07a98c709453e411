package com.seldezo.core.bluetooth

/**
 * What the user is told about a bluetooth accessory.
 */
enum class BluetoothAccessoryState {
    CONNECTED,
    DISCONNECTED,
    LOW_BATTERY,
    ERROR,
}
