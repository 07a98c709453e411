package com.seldezo.core.bluetooth

interface UnpairBluetoothUseCase {
    operator fun invoke(macAddress: String)
}
