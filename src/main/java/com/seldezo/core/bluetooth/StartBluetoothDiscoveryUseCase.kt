package com.seldezo.core.bluetooth

interface StartBluetoothDiscoveryUseCase {
    suspend operator fun invoke()
}
