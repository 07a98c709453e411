package com.seldezo.core.bluetooth

import com.seldezo.core.Logger
import javax.inject.Inject

/**
 * Removes the bond with a device (through the hidden removeBond call, the only way an app can
 * do it) and drops it from the connected list.
 */
class UnpairBluetoothUseCaseImpl @Inject constructor(
    private val repository: BluetoothRepository,
    private val logger: Logger,
) : UnpairBluetoothUseCase {
    override fun invoke(macAddress: String) {
        val device = repository.connectedDevicesFlow.value.firstOrNull { it.address == macAddress }
            ?: repository.discoveredDevicesFlow.value.firstOrNull { it.address == macAddress }
        if (device != null) {
            try {
                device.javaClass.getMethod("removeBond").invoke(device)
            } catch (e: Throwable) {
                logger.writeError("(BLUETOOTH) Failed to unpair $macAddress", e)
            }
        }
        repository.removeConnectedDevice(macAddress)
    }
}
