package com.seldezo.call.reconnect

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Runs [ReconnectReadiness] callbacks on [scope] after their delay. */
class CoroutineScheduler(private val scope: CoroutineScope) : ReconnectReadiness.Scheduler {
    override fun schedule(delayMs: Long, runnable: () -> Unit): ReconnectReadiness.Cancellable {
        val job = scope.launch {
            delay(delayMs)
            runnable()
        }
        return object : ReconnectReadiness.Cancellable {
            override fun cancel() = job.cancel()
        }
    }
}
