package com.seldezo.core.bluetooth

import kotlinx.coroutines.flow.Flow

interface BluetoothDiscoveryStateUseCase {
    operator fun invoke(): Flow<Boolean>
}
