/*
 * Hosts the Bluetooth discovery screen in a Compose view that observes the view model's state and
 * shows one of three things: nothing, a prompt to turn Bluetooth on, or the device list, depending
 * on the state's subtype. Taps, pairing and refresh actions from the composables go to the view
 * model, and the settings action opens the system Bluetooth settings screen. A broadcast receiver
 * is registered in onCreate and unregistered in onDestroy. While registered, it asks the view
 * model to re-check the adapter whenever the adapter's on/off state changes. Every resume checks
 * the scan and connect permissions and closes the screen if either is missing.
 */
package com.seldezo.ui.bluetoothpairing

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.setViewTreeLifecycleOwner
import com.seldezo.R
import com.seldezo.core.Permissions
import com.seldezo.ui.bluetoothpairing.compose.BluetoothDisabledBody
import com.seldezo.ui.bluetoothpairing.compose.BluetoothDiscoveryBody
import com.seldezo.ui.bluetoothpairing.models.BluetoothDiscoveryViewState
import com.seldezo.ui.bluetoothpairing.models.BluetoothItemViewState
import com.seldezo.ui.bluetoothpairing.models.BluetoothItemViewState.PairedDevice
import com.seldezo.ui.bluetoothpairing.models.BluetoothItemViewState.UnPairedDevice
import com.seldezo.ui.bluetoothpairing.viewmodels.BluetoothDiscoveryViewModel
import com.seldezo.ui.theme.AppTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

// Defines the activity for Bluetooth device discovery and pairing.
@AndroidEntryPoint
class BluetoothDiscoveryActivity : Hilt_BluetoothDiscoveryActivity() {
    /**
     * Scoped to this activity, so the same instance survives configuration changes and serves
     * every callback below.
     */
    private val viewModel by viewModels<BluetoothDiscoveryViewModel>()

    @Inject
    lateinit var permissions: Permissions

    /**
     * Granting scan permission runs the same view model call as the refresh action.
     */
    override fun onBluetoothScanGranted() {
        viewModel.onClickRetry()
    }

    /**
     * Only adapter state-change broadcasts trigger a refresh; a null intent or any other action is
     * ignored.
     */
    private val bluetoothStateChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {
                viewModel.refreshBluetoothEnabled()
            }
        }
    }

    private lateinit var composeView: ComposeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bluetooth_discovery)
        val intentFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        // The matching unregisterReceiver call is in onDestroy, so the receiver stays active while
        // the activity is paused or stopped.
        registerReceiver(bluetoothStateChangeReceiver, intentFilter)
        composeView = findViewById<ComposeView>(R.id.compose_view).apply {
            setContent {
                themedContent()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        composeView.setViewTreeLifecycleOwner(null)
        unregisterReceiver(bluetoothStateChangeReceiver)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up button closes the screen; other items return false so default
            // handling still applies.
            android.R.id.home -> {
                finish()
                true
            }

            else -> false
        }
    }

    override fun onResume() {
        super.onResume()
        // Both permissions must hold on every resume, including after a return from settings; if
        // either is missing, the activity finishes instead of showing the list.
        if (!permissions.checkBluetoothScan() || !permissions.checkBluetoothConnect()) {
            finish()
        }
    }

    @Composable
    private fun themedContent() {
        AppTheme {
            discoveryContent()
        }
    }

    @Composable
    private fun discoveryContent() {
        // Collection pauses while the lifecycle is below started, and each new state recomposes
        // this function.
        val viewStateStateFlow = viewModel.state.collectAsStateWithLifecycle()
        val state = viewStateStateFlow.value
        // The window title is set from the current state on every recomposition, so it follows
        // state changes.
        title = state.pageTitle
        when (state) {
            is BluetoothDiscoveryViewState.Initial -> Unit
            is BluetoothDiscoveryViewState.Disabled -> BluetoothDisabledBody(
                onOpenSystemSettings = {
                    openBluetoothSettings()
                },
                state = state
            )

            is BluetoothDiscoveryViewState.Enabled -> {
                // The inset flow is collected only while the Enabled body is on screen, and its
                // latest value becomes the body's bottom padding.
                val statusStateFlow = getBottomInset().collectAsStateWithLifecycle()
                BluetoothDiscoveryBody(
                    enabled = state,
                    onItemClick = {
                        selectItem(it)
                    },
                    onPairDevice = { unpairedDevice, pairedDevice ->
                        pairDevices(unpairedDevice, pairedDevice)
                    },
                    onRefresh = {
                        refreshDiscovery()
                    },
                    loyaltyTileBottomPadding = statusStateFlow.value
                )
            }
        }
    }

    private fun openBluetoothSettings() {
        val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
        startActivity(intent)
    }

    /**
     * Any tapped item, whatever its subtype, is passed to the view model's unpair call.
     */
    private fun selectItem(selectedItem: BluetoothItemViewState) {
        viewModel.onUnpairDevice(selectedItem)
    }

    private fun pairDevices(
        selectedDevice: UnPairedDevice,
        currentDevice: PairedDevice?
    ) {
        // The chosen unpaired device and the possibly null current device are forwarded unchanged.
        viewModel.onDeviceSelected(selectedDevice, currentDevice)
    }

    private fun refreshDiscovery() {
        viewModel.onClickRetry()
    }
}
