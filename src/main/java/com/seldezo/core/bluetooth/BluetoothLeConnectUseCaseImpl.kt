package com.seldezo.core.bluetooth

import com.seldezo.core.Logger
import javax.inject.Inject

/**
 * Once a device connects, discovery is over: it is stopped and its list cleared.
 */
class BluetoothLeConnectUseCaseImpl @Inject constructor(
    private val repository: BluetoothRepository,
    private val logger: Logger,
) : BluetoothLeConnectUseCase {
    override suspend fun observeLeConnection() {
        repository.deviceConnectedEventsFlow.collect { device ->
            logger.write("(BLUETOOTH) Connected ${BluetoothDeviceWrapper.toString(device)}, ending discovery")
            repository.stopDiscovery()
            repository.clearDiscoveredDevices()
        }
    }
}
