package com.seldezo.core.bluetooth

import android.bluetooth.BluetoothDevice
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Discovered devices that are not connected already.
 */
class GetBluetoothListUseCaseImpl @Inject constructor(
    private val repository: BluetoothRepository,
) : GetBluetoothListUseCase {
    override fun invoke(): Flow<Set<BluetoothDevice>> =
        combine(repository.discoveredDevicesFlow, repository.connectedDevicesFlow) { discovered, connected ->
            discovered.filterTo(LinkedHashSet()) { device -> connected.none { it.address == device.address } }
        }
}
