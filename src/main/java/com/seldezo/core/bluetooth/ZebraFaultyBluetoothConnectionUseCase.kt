package com.seldezo.core.bluetooth

/**
 * Works around the bluetooth audio of devices that lose the headset link when a connection
 * changes.
 */
interface ZebraFaultyBluetoothConnectionUseCase {
    suspend operator fun invoke(isConnected: Boolean)
}
