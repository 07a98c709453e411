package com.seldezo.pttbuttons

import com.seldezo.core.bluetooth.BluetoothAccessoryType

/**
 * The Inrico B01 reports its button both over the serial port and as headset commands. Returns
 * the transport to ignore for the device named [deviceName], or null when both are used.
 */
interface BlackListInricoB01UseCase {
    operator fun invoke(deviceName: String?): BluetoothAccessoryType?
}
