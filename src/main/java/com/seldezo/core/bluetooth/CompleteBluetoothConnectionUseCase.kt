package com.seldezo.core.bluetooth

import android.bluetooth.BluetoothDevice

interface CompleteBluetoothConnectionUseCase {
    operator fun invoke(device: BluetoothDevice)
}
