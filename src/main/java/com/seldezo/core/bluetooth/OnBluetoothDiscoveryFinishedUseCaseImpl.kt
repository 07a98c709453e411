package com.seldezo.core.bluetooth

import javax.inject.Inject

class OnBluetoothDiscoveryFinishedUseCaseImpl @Inject constructor(
    private val repository: BluetoothRepository,
) : OnBluetoothDiscoveryFinishedUseCase {
    override fun invoke() {
        repository.resetDiscovery()
    }
}
