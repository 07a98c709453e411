package com.seldezo.core.bluetooth

interface GetBluetoothEnabledUseCase {
    operator fun invoke(): Boolean
}
