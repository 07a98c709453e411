/*
 * Draws the screen shown when Bluetooth is off: an icon, an explanation and a full-width button,
 * stacked from the top in a padded column. All text comes from the Disabled state. The button's
 * only action is the caller's callback, which the activity uses to open the system Bluetooth
 * settings. A preview renders it with sample strings.
 */
package com.seldezo.ui.bluetoothpairing.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.seldezo.R
import com.seldezo.ui.bluetoothpairing.models.BluetoothDiscoveryViewState
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.components.primaryButton

@Composable
fun BluetoothDisabledBody(
    onOpenSystemSettings: () -> Unit,
    state: BluetoothDiscoveryViewState.Disabled
) {
    // Spacing comes from the theme's composition local, so it follows whatever dimensions the
    // surrounding theme provides.
    val dimens = LocalDimens.current
    // Children are start-aligned by default. The icon overrides this with its own centered
    // alignment, and the text fills the width with centered text, so both still appear centered.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(dimens.spaceLarge, dimens.spaceExtraLarge),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Icon(
            painter = painterResource(
                id = R.drawable.ic_bluetooth_disabled
            ),
            contentDescription = "",
            tint = MaterialTheme.colors.secondary,
            modifier = Modifier
                .padding(bottom = dimens.spaceMedium)
                .align(Alignment.CenterHorizontally)
                .size(dimens.spaceXXLarge),
        )
        Text(
            text = state.enableBluetoothDescText,
            modifier = Modifier
                .padding(bottom = dimens.spaceMedium)
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
            color = MaterialTheme.colors.onPrimary,
            style = MaterialTheme.typography.body2
        )

        // The button is always enabled, so settings can be opened from any Disabled state.
        primaryButton(
            modifier = Modifier.fillMaxWidth(),
            padding = dimens.spaceLarge,
            enabled = true,
            onClick = onOpenSystemSettings,
            text = state.enableBluetoothButtonText
        )
    }
}

@Preview(
    showBackground = true,
    name = "Bluetooth Disabled",
)
@Composable
private fun BluetoothDisabledBodyPreview() {
    // The three sample strings fill the Disabled constructor positionally, and the empty callback
    // makes the button do nothing in the preview.
    BluetoothDisabledBody(
        onOpenSystemSettings = { },
        state = BluetoothDiscoveryViewState.Disabled(
            "Select a device",
            "Bluetooth is disabled. Enable Bluetooth to connect to a device",
            "Open Bluetooth settings"
        )
    )
}
