/*
 * Describes the discovery screen as one of three states sharing pageTitle: Initial holds only the
 * title, Disabled adds the enable prompt and button texts, and Enabled nests the paired and
 * available section states.
 */
package com.seldezo.ui.bluetoothpairing.models

sealed interface BluetoothDiscoveryViewState {
    val pageTitle: String

    data class Initial(override val pageTitle: String) : BluetoothDiscoveryViewState

    data class Disabled(
        override val pageTitle: String,
        val enableBluetoothDescText: String,
        val enableBluetoothButtonText: String
    ) : BluetoothDiscoveryViewState

    data class Enabled(
        override val pageTitle: String,
        val pairedDeviceState: PairedDeviceSectionState,
        val availableDevicesState: AvailableDevicesSectionState
    ) : BluetoothDiscoveryViewState
}
