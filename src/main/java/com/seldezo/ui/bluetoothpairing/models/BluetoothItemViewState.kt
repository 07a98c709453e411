/*
 * Describes one Bluetooth list row as a paired or unpaired device; the shared icon, name and
 * address fields can be read without checking which variant it is.
 */
package com.seldezo.ui.bluetoothpairing.models

sealed interface BluetoothItemViewState {
    val icon: Int
    val displayName: String
    val macAddress: String

    data class PairedDevice(
        override val icon: Int,
        override val displayName: String,
        override val macAddress: String,
        val showConnectionStatus: Boolean,
        val lineTwoText: String,
        val unpairText: String
    ) : BluetoothItemViewState

    /**
     * Unpaired rows add only a progress flag, with no status line or unpair text.
     */
    data class UnPairedDevice(
        override val icon: Int,
        override val displayName: String,
        override val macAddress: String,
        val showProgress: Boolean
    ) : BluetoothItemViewState
}
