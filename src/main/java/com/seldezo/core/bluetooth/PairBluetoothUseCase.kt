package com.seldezo.core.bluetooth

interface PairBluetoothUseCase {
    suspend operator fun invoke(macAddress: String)
}
