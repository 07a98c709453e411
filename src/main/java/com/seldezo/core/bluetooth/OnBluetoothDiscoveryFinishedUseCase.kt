package com.seldezo.core.bluetooth

interface OnBluetoothDiscoveryFinishedUseCase {
    operator fun invoke()
}
