package com.seldezo.core.bluetooth

import android.bluetooth.BluetoothDevice
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class GetConnectedDevicesUseCaseImpl @Inject constructor(
    private val repository: BluetoothRepository,
) : GetConnectedDevicesUseCase {
    override fun invoke(): Flow<Set<BluetoothDevice>> = repository.connectedDevicesFlow
}
