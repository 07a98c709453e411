package com.seldezo.core.bluetooth

interface CancelBluetoothDiscoveryUseCase {
    operator fun invoke()
}
