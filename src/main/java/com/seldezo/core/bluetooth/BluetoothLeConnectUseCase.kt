package com.seldezo.core.bluetooth

interface BluetoothLeConnectUseCase {
    /**
     * Suspends for as long as the caller observes, handling each device that connects.
     */
    suspend fun observeLeConnection()
}
