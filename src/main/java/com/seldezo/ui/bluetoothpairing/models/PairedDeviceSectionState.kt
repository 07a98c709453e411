/*
 * Groups paired-device rows under a titled section, either as a connected variant or as a
 * no-connection variant that adds text.
 */
package com.seldezo.ui.bluetoothpairing.models

sealed interface PairedDeviceSectionState {
    val sectionTitle: String
    val devices: List<BluetoothItemViewState.PairedDevice>

    data class DeviceConnected constructor(
        override val sectionTitle: String,
        override val devices: List<BluetoothItemViewState.PairedDevice>
    ): PairedDeviceSectionState

    /**
     * Devices defaults to empty; leaving it out means the later arguments must be passed by name.
     */
    data class NoDeviceConnected constructor(
        override val devices: List<BluetoothItemViewState.PairedDevice> = emptyList(),
        override val sectionTitle: String,
        val text: String,
    ): PairedDeviceSectionState
}
