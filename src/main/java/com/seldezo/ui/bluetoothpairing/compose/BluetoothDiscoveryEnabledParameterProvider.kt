package com.seldezo.ui.bluetoothpairing.compose

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.seldezo.R
import com.seldezo.ui.bluetoothpairing.models.AvailableDevicesSectionState
import com.seldezo.ui.bluetoothpairing.models.BluetoothDiscoveryViewState
import com.seldezo.ui.bluetoothpairing.models.BluetoothItemViewState
import com.seldezo.ui.bluetoothpairing.models.PairedDeviceSectionState

/** Sample enabled states for the preview: one with devices in both sections, one searching. */
internal class BluetoothDiscoveryEnabledParameterProvider :
    PreviewParameterProvider<BluetoothDiscoveryViewState.Enabled> {
    override val values: Sequence<BluetoothDiscoveryViewState.Enabled> = sequenceOf(
        BluetoothDiscoveryViewState.Enabled(
            pageTitle = "Bluetooth",
            pairedDeviceState = PairedDeviceSectionState.DeviceConnected(
                sectionTitle = "Paired devices",
                devices = listOf(
                    BluetoothItemViewState.PairedDevice(
                        icon = R.drawable.headset_outlined,
                        displayName = "Headset",
                        macAddress = "00:11:22:33:44:55",
                        showConnectionStatus = true,
                        lineTwoText = "Connected",
                        unpairText = "Unpair"
                    )
                )
            ),
            availableDevicesState = AvailableDevicesSectionState.DeviceFound(
                sectionTitle = "Available devices",
                isSearching = false,
                devices = listOf(
                    BluetoothItemViewState.UnPairedDevice(
                        icon = R.drawable.headset_outlined,
                        displayName = "Speaker",
                        macAddress = "66:77:88:99:AA:BB",
                        showProgress = false
                    )
                )
            )
        ),
        BluetoothDiscoveryViewState.Enabled(
            pageTitle = "Bluetooth",
            pairedDeviceState = PairedDeviceSectionState.NoDeviceConnected(
                sectionTitle = "Paired devices",
                text = "No paired devices"
            ),
            availableDevicesState = AvailableDevicesSectionState.Searching(sectionTitle = "Available devices")
        )
    )
}
