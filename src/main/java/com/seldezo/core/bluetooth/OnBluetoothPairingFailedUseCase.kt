package com.seldezo.core.bluetooth

import android.bluetooth.BluetoothDevice

interface OnBluetoothPairingFailedUseCase {
    operator fun invoke(device: BluetoothDevice)
}
