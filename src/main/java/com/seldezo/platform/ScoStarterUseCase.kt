package com.seldezo.platform

import com.seldezo.core.Logger
import com.seldezo.di.MainDispatcher
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * Starts SCO off the main thread, since the headset calls may block. A start that fails or throws
 * is released again, and the failure is reported on the main thread.
 */
class ScoStarterUseCase @Inject constructor(
    private val scope: CoroutineScope,
    @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    private val logger: Logger,
) {
    fun execute(start: () -> Boolean, release: () -> Unit, onFailure: () -> Unit) {
        scope.launch {
            val started = try {
                start()
            } catch (e: Throwable) {
                logger.writeError("(AUDIO-BT) SCO start threw", e)
                false
            }
            if (!started) {
                try {
                    release()
                } catch (e: Throwable) {
                    logger.writeError("(AUDIO-BT) SCO release threw", e)
                }
                withContext(mainDispatcher) { onFailure() }
            }
        }
    }
}
