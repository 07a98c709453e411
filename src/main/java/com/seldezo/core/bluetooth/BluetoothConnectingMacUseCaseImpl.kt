package com.seldezo.core.bluetooth

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class BluetoothConnectingMacUseCaseImpl @Inject constructor(
    private val repository: BluetoothRepository,
) : BluetoothConnectingMacUseCase {
    override fun invoke(): Flow<String?> = repository.connectingAddressFlow
}
