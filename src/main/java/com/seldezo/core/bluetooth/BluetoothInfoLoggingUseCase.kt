package com.seldezo.core.bluetooth

interface BluetoothInfoLoggingUseCase {
    operator fun invoke()
}
