package com.seldezo.core.bluetooth

import com.seldezo.core.Logger
import com.seldezo.di.ComputationDispatcher
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Starts a fresh discovery with an empty device list, and ends it after [DISCOVERY_TIME_MS] if
 * the caller is still waiting.
 */
class StartBluetoothDiscoveryUseCaseImpl @Inject constructor(
    private val repository: BluetoothRepository,
    private val cancelDiscovery: CancelBluetoothDiscoveryUseCase,
    private val logger: Logger,
    @ComputationDispatcher private val dispatcher: CoroutineDispatcher,
) : StartBluetoothDiscoveryUseCase {

    override suspend fun invoke() {
        cancelDiscovery()
        repository.clearDiscoveredDevices()
        logger.write("(BLUETOOTH) Starting discovery")
        repository.startDiscovery()
        withContext(dispatcher) { delay(DISCOVERY_TIME_MS) }
        if (repository.discoveringFlow.value) {
            logger.write("(BLUETOOTH) Discovery timed out")
            cancelDiscovery()
        }
    }

    private companion object {
        const val DISCOVERY_TIME_MS = 30_000L
    }
}
