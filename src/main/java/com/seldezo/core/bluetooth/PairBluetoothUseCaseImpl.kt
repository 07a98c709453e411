package com.seldezo.core.bluetooth

import javax.inject.Inject

/**
 * Bonds with a discovered device and connects to it as the headset. A device already in the
 * connected list is unpaired first, so it connects afresh.
 */
class PairBluetoothUseCaseImpl @Inject constructor(
    private val repository: BluetoothRepository,
    private val unpairBluetooth: UnpairBluetoothUseCase,
) : PairBluetoothUseCase {
    override suspend fun invoke(macAddress: String) {
        if (repository.connectedDevicesFlow.value.any { it.address == macAddress }) {
            unpairBluetooth(macAddress)
        }
        repository.discoveredDevicesFlow.value.firstOrNull { it.address == macAddress }?.let {
            repository.bond(it)
        }
        repository.connect(macAddress)
    }
}
