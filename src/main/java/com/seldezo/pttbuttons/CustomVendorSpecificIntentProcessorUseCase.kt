package com.seldezo.pttbuttons

import android.bluetooth.BluetoothDevice

/**
 * Handles a vendor headset event of other makers; returns true when it was a button.
 */
interface CustomVendorSpecificIntentProcessorUseCase {
    operator fun invoke(args: Array<*>, device: BluetoothDevice, compareNameAsId: Boolean): Boolean
}
