package com.seldezo.history

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits `true`, then `false` 20 seconds later.
 */
internal suspend fun FlowCollector<Boolean>.emitThinkingState() {
    emit(true)
    // If the collector is cancelled during this delay, false is never emitted.
    delay(20_000)
    emit(false)
}
