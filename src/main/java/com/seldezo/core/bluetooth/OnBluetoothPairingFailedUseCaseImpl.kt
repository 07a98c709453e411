package com.seldezo.core.bluetooth

import android.bluetooth.BluetoothDevice
import com.seldezo.ui.bluetoothpairing.analytics.BluetoothPairingAnalyticEvents
import javax.inject.Inject

/**
 * A bond that failed ends the connection attempt for that device.
 */
class OnBluetoothPairingFailedUseCaseImpl @Inject constructor(
    private val repository: BluetoothRepository,
    private val analytics: BluetoothPairingAnalyticEvents,
) : OnBluetoothPairingFailedUseCase {
    override fun invoke(device: BluetoothDevice) {
        repository.onBluetoothAudioConnectComplete(device, false)
    }
}
