package com.seldezo.core.bluetooth

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class BluetoothDiscoveryStateUseCaseImpl @Inject constructor(
    private val repository: BluetoothRepository,
) : BluetoothDiscoveryStateUseCase {
    override fun invoke(): Flow<Boolean> = repository.discoveringFlow
}
