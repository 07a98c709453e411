package com.seldezo.core.bluetooth

import android.bluetooth.BluetoothDevice
import kotlinx.coroutines.flow.Flow

interface GetConnectedDevicesUseCase {
    operator fun invoke(): Flow<Set<BluetoothDevice>>
}
