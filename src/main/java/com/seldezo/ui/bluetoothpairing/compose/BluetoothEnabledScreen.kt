/*
 * Renders the enabled Bluetooth discovery screen as one scrolling list with a paired-devices
 * section followed by an available-devices section. BluetoothDiscoveryBody sets up the LazyColumn
 * and its bottom padding, then hands the list scope to buildBluetoothDiscoveryList, which picks
 * the rows to emit from the two section states in the Enabled value. The header and message rows
 * are LazyItemScope extensions that read that same state. Taps on paired rows go to onItemClick,
 * taps on available rows go to onPairDevice, and the refresh icon calls onRefresh.
 */
package com.seldezo.ui.bluetoothpairing.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.seldezo.R
import com.seldezo.ui.bluetoothpairing.models.AvailableDevicesSectionState
import com.seldezo.ui.bluetoothpairing.models.BluetoothDiscoveryViewState
import com.seldezo.ui.bluetoothpairing.models.BluetoothItemViewState
import com.seldezo.ui.bluetoothpairing.models.PairedDeviceSectionState
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.Dimens
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.bodyLink1

/**
 * The spinner keeps this fixed size and is centered in the dimens.spaceLarge box, while the
 * refresh icon stretches to fill that box.
 */
private val SpinnerSize = 24.dp
private val SpinnerStrokeWidth = 3.dp

@Composable
fun BluetoothDiscoveryBody(
    enabled: BluetoothDiscoveryViewState.Enabled,
    onItemClick: (BluetoothItemViewState) -> Unit,
    onPairDevice: (BluetoothItemViewState.UnPairedDevice, BluetoothItemViewState.PairedDevice?) -> Unit,
    onRefresh: () -> Unit,
    loyaltyTileBottomPadding: Int = 0,
) {
    val dimens = LocalDimens.current
    // loyaltyTileBottomPadding is in pixels and is converted with the current density, so 84 px at
    // density 2.0 becomes 42.dp; the default 0 adds no padding.
    val navBarBottomPadding = with(LocalDensity.current) { loyaltyTileBottomPadding.toDp() }
    // Applying the padding as contentPadding keeps the list filling the screen while leaving that
    // much scrollable space below the last row.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = navBarBottomPadding)
    ) {
        // The receiver scope is passed explicitly so the builder can call item and items on it.
        buildBluetoothDiscoveryList(enabled, dimens, onItemClick, onRefresh, onPairDevice, this)
    }
}

/**
 * Emits rows in a fixed order: paired header, paired content, available header, available content.
 * The headers are always present, whatever the section states are.
 */
private fun buildBluetoothDiscoveryList(
    enabled: BluetoothDiscoveryViewState.Enabled,
    dimens: Dimens,
    onItemClick: (item: BluetoothItemViewState) -> Unit,
    onRefresh: () -> Unit,
    onPairDevice: (BluetoothItemViewState.UnPairedDevice, BluetoothItemViewState.PairedDevice?) -> Unit,
    scope: LazyListScope,
) = with(scope) {
    item {
        pairedSectionHeaderItem(dimens, enabled)
    }

    // No-device state adds a single message row, while a connected state adds one row per device;
    // an empty device list leaves only the header.
    when (enabled.pairedDeviceState) {
        is PairedDeviceSectionState.NoDeviceConnected -> {
            item {
                noDeviceConnectedItem(dimens, enabled)
            }
        }

        is PairedDeviceSectionState.DeviceConnected -> {
            val pairedDevices =
                (enabled.pairedDeviceState as PairedDeviceSectionState.DeviceConnected).devices
            // Rows have no key, so they are identified by position, and each row's click passes
            // its own device to onItemClick.
            items(pairedDevices) { device ->
                BluetoothListItem(device, dimens) { onItemClick(device) }
            }
        }
    }

    item {
        availableSectionHeaderItem(dimens, enabled, onRefresh)
    }

    // The Searching branch adds no rows; progress shows only in the header, which reads
    // isSearching to choose a spinner or the refresh icon.
    when (enabled.availableDevicesState) {
        is AvailableDevicesSectionState.NoDeviceFound -> {
            item {
                noDeviceFoundItem(dimens, enabled)
            }
        }

        is AvailableDevicesSectionState.Searching -> {
            // Nothing is added to the list while searching.
        }

        is AvailableDevicesSectionState.DeviceFound -> {
            val availableDevices =
                (enabled.availableDevicesState as AvailableDevicesSectionState.DeviceFound).devices
            // A tap calls onPairDevice with the tapped device and the first paired device, or null
            // when none are paired; with paired devices A and B, tapping C calls onPairDevice(C,
            // A).
            items(availableDevices) { device ->
                BluetoothListItem(
                    state = device,
                    dimens = dimens,
                    function = { onPairDevice(device, enabled.pairedDeviceState.devices.firstOrNull()) }
                )
            }
        }

    }

}

/**
 * Renders the body once for each Enabled sample from the parameter provider, with no-op callbacks
 * and the default zero bottom padding.
 */
@Composable
private fun BluetoothDiscoveryBodyPreview(
    @PreviewParameter(BluetoothDiscoveryEnabledParameterProvider::class)
    enabled: BluetoothDiscoveryViewState.Enabled,
) {
    AppTheme {
        BluetoothDiscoveryBody(
            enabled,
            onItemClick = {},
            onPairDevice = { _, _ -> },
            onRefresh = {}
        )
    }
}

/**
 * The title is bold body2 text in secondaryVariant, with medium padding on the start, top and end
 * and small padding below.
 */
@Composable
private fun LazyItemScope.pairedSectionHeaderItem(
    dimens: Dimens,
    enabled: BluetoothDiscoveryViewState.Enabled
) {
    Row(
        modifier = Modifier
            .padding(
                start = dimens.spaceMedium,
                top = dimens.spaceMedium,
                end = dimens.spaceMedium,
                bottom = dimens.spaceSmall
            )
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = enabled.pairedDeviceState.sectionTitle,
            style = MaterialTheme.typography.body2.copy(
                color = MaterialTheme.colors.secondaryVariant,
                fontWeight = FontWeight.Bold
            ),
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .fillMaxWidth(),
            textAlign = TextAlign.Start,
        )
    }
}

/**
 * The title takes the leftover width through weight(1f), so the trailing box always keeps its full
 * spaceLarge square at the end of the row.
 */
@Composable
private fun LazyItemScope.availableSectionHeaderItem(
    dimens: Dimens,
    enabled: BluetoothDiscoveryViewState.Enabled,
    onRefresh: () -> Unit,
) {
    Row(
        modifier = Modifier
            .padding(
                start = dimens.spaceMedium,
                top = dimens.spaceMedium,
                end = dimens.spaceMedium,
                bottom = dimens.spaceSmall
            )
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = enabled.availableDevicesState.title,
            style = MaterialTheme.typography.body2.copy(
                color = MaterialTheme.colors.secondaryVariant,
                fontWeight = FontWeight.Bold
            ),
            modifier = Modifier
                .weight(1.0f)
                .align(Alignment.CenterVertically),
            textAlign = TextAlign.Start,
        )

        Box(
            modifier = Modifier.size(dimens.spaceLarge),
            contentAlignment = Alignment.Center,
        ) {
            // While searching, no clickable element is drawn, so onRefresh cannot fire until
            // isSearching turns false.
            if (enabled.availableDevicesState.isSearching) {
                CircularProgressIndicator(
                    color = MaterialTheme.colors.secondaryVariant,
                    strokeWidth = SpinnerStrokeWidth,
                    modifier = Modifier.size(SpinnerSize)
                )
            } else {
                // The image fills the box, so the whole square is the tap target; the content
                // description is empty.
                Image(
                    painterResource(R.drawable.ic_refresh),
                    "",
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable(onClick = onRefresh),
                    colorFilter = ColorFilter.tint(MaterialTheme.colors.secondaryVariant)
                )
            }
        }
    }
}

/**
 * Casts pairedDeviceState to NoDeviceConnected, which holds only because the builder calls this
 * from that branch; calling it in any other state would throw ClassCastException. The row has a
 * fixed height of 50.dp.
 */
@Composable
private fun LazyItemScope.noDeviceConnectedItem(
    dimens: Dimens,
    enabled: BluetoothDiscoveryViewState.Enabled,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimens.spaceMedium, vertical = 0.dp)
            .height(50.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = (enabled.pairedDeviceState as PairedDeviceSectionState.NoDeviceConnected).text,
            color = MaterialTheme.colors.onPrimary,
            style = bodyLink1(MaterialTheme.typography),
            textAlign = TextAlign.Start,
        )
    }
}

/**
 * Mirrors noDeviceConnectedItem for the available section, with a fixed 50.dp row. Its cast to
 * NoDeviceFound likewise depends on being called only from that branch.
 */
@Composable
private fun LazyItemScope.noDeviceFoundItem(
    dimens: Dimens,
    enabled: BluetoothDiscoveryViewState.Enabled,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimens.spaceMedium, vertical = 0.dp)
            .height(50.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = (enabled.availableDevicesState as AvailableDevicesSectionState.NoDeviceFound).text,
            color = MaterialTheme.colors.onPrimary,
            style = bodyLink1(MaterialTheme.typography),
            textAlign = TextAlign.Start,
        )
    }
}
