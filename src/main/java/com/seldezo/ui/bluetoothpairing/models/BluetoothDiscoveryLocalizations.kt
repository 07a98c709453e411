/*
 * Holds the user-facing strings for the discovery screen, so view states can take their titles,
 * empty-list texts and button labels from one object.
 */
package com.seldezo.ui.bluetoothpairing.models

data class BluetoothDiscoveryLocalizations(
    val pageTitle: String,
    val sectionOneTitle: String,
    val sectionTwoTitle: String,
    val sectionOneEmptyText: String,
    val sectionTwoNoDevicesFoundText: String,
    val enableBluetoothDesc: String,
    val enableBluetoothButtonText: String,
    val unpairText: String,
    val genericBluetoothDeviceName: String,
    val connectionStatusText: String
)
