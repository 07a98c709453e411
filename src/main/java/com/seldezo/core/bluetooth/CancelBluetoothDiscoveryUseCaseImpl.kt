package com.seldezo.core.bluetooth

import javax.inject.Inject

class CancelBluetoothDiscoveryUseCaseImpl @Inject constructor(
    private val repository: BluetoothRepository,
) : CancelBluetoothDiscoveryUseCase {
    override fun invoke() {
        repository.stopDiscovery()
    }
}
