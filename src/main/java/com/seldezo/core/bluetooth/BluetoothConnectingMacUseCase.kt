package com.seldezo.core.bluetooth

import kotlinx.coroutines.flow.Flow

interface BluetoothConnectingMacUseCase {
    operator fun invoke(): Flow<String?>
}
