package com.seldezo.core.bluetooth

import android.bluetooth.BluetoothDevice
import com.seldezo.core.Logger
import com.seldezo.core.Permissions
import javax.inject.Inject
import javax.inject.Provider

/**
 * Lists a discovered device; without the bluetooth connect permission its name can't be read, so
 * it is left out.
 */
class OnBluetoothDeviceDiscoveredUseCaseImpl @Inject constructor(
    private val permissions: Provider<Permissions>,
    private val repository: BluetoothRepository,
    private val logger: Logger,
) : OnBluetoothDeviceDiscoveredUseCase {
    override fun invoke(device: BluetoothDevice) {
        if (!permissions.get().checkBluetoothConnect()) {
            logger.writeError("(BLUETOOTH) Ignoring a discovered device (bluetooth connect permission is not granted)")
            return
        }
        repository.onDeviceDiscovered(device)
    }
}
