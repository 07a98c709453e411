package com.seldezo.core.bluetooth

import javax.inject.Inject

class GetBluetoothEnabledUseCaseImpl @Inject constructor(
    private val repository: BluetoothRepository,
) : GetBluetoothEnabledUseCase {
    override fun invoke(): Boolean = repository.isBluetoothEnabled()
}
