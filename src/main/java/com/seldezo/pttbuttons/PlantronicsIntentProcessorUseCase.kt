package com.seldezo.pttbuttons

import android.bluetooth.BluetoothDevice

/**
 * Handles a Plantronics vendor headset event; returns true when it was a button.
 */
interface PlantronicsIntentProcessorUseCase {
    operator fun invoke(args: Array<*>, compareNameAsId: Boolean, device: BluetoothDevice): Boolean
}
