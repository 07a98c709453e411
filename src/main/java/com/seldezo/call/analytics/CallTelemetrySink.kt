package com.seldezo.call.analytics

/**
 * Receives the lifecycle events of calls.
 */
interface CallTelemetrySink {
    fun send(event: CallLifecycleEvent)
}
