/*
 * Models the available-devices section as one of three states, each returning its own sectionTitle
 * as the shared title.
 */
package com.seldezo.ui.bluetoothpairing.models

sealed interface AvailableDevicesSectionState {
    val title: String
    val isSearching: Boolean

    data class Searching(val sectionTitle: String, override val isSearching: Boolean = true) : AvailableDevicesSectionState {
        override val title: String get() = sectionTitle
    }

    data class NoDeviceFound(val sectionTitle: String, override val isSearching: Boolean = false, val text: String) : AvailableDevicesSectionState {
        override val title: String get() = sectionTitle
    }

    /**
     * Unlike the other two states, DeviceFound has no default for isSearching, so callers must say
     * whether discovery is still running while devices are listed.
     */
    data class DeviceFound(val sectionTitle: String, override val isSearching: Boolean, val devices: List<BluetoothItemViewState.UnPairedDevice>) : AvailableDevicesSectionState {
        override val title: String get() = sectionTitle
    }
}
