package com.seldezo.platform

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.seldezo.config.Config
import com.seldezo.core.bluetooth.CompleteBluetoothConnectionUseCase
import com.seldezo.core.bluetooth.OnBluetoothDeviceDiscoveredUseCase
import com.seldezo.core.bluetooth.OnBluetoothDiscoveryFinishedUseCase
import com.seldezo.core.bluetooth.OnBluetoothPairingFailedUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Hands discovery and pairing broadcasts to the bluetooth use cases. A freshly bonded device gets
 * the accessory initialization delay before its audio is connected.
 */
class BluetoothDiscoveryReceiver @Inject constructor(
    private val onDeviceDiscovered: OnBluetoothDeviceDiscoveredUseCase,
    private val completeConnection: CompleteBluetoothConnectionUseCase,
    private val onDiscoveryFinished: OnBluetoothDiscoveryFinishedUseCase,
    private val onPairingFailed: OnBluetoothPairingFailedUseCase,
    private val config: Config,
    private val scope: CoroutineScope,
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> onDiscoveryFinished()
            BluetoothDevice.ACTION_FOUND -> intent.device()?.let { onDeviceDiscovered(it) }
            BluetoothDevice.ACTION_UUID -> intent.device()?.let { completeConnection(it) }
            BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                val device = intent.device() ?: return
                val state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)
                val previous = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR)
                if (state == BluetoothDevice.BOND_BONDED) {
                    val delayMs = config.accessoryBluetoothInitializationDelay.value.toLong()
                    scope.launch {
                        delay(delayMs)
                        completeConnection(device)
                    }
                } else if (state == BluetoothDevice.BOND_NONE && previous == BluetoothDevice.BOND_BONDING) {
                    onPairingFailed(device)
                }
            }
        }
    }

    private fun Intent.device(): BluetoothDevice? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
        } else {
            @Suppress("DEPRECATION")
            getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
        }
}
