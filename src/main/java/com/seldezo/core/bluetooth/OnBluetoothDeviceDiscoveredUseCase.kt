package com.seldezo.core.bluetooth

import android.bluetooth.BluetoothDevice

interface OnBluetoothDeviceDiscoveredUseCase {
    operator fun invoke(device: BluetoothDevice)
}
