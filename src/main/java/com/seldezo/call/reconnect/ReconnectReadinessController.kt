package com.seldezo.call.reconnect

/**
 * Watches whether an active call can carry media: the network is online and the peer reachable.
 * [evaluate] samples both; a change is reported to [onConnectedChanged] once it has lasted
 * [pollIntervalMs]. While not ready the controller samples every [pollIntervalMs] by itself, and
 * once that has gone on for [maxHoldMs] it calls [onTimeout].
 */
class ReconnectReadinessController(
    private val scheduler: CoroutineScheduler,
    private val pollIntervalMs: Long,
    private val maxHoldMs: Long,
    private val isOnline: () -> Boolean,
    private val isPeerReachable: () -> Boolean,
    private val onConnectedChanged: (Boolean) -> Unit,
    private val onTimeout: () -> Unit,
) {
    private val readiness = ReconnectReadiness(scheduler, pollIntervalMs, { onConnectedChanged(it) }, ::onRawReadyChanged)
    private var poll: ReconnectReadiness.Cancellable? = null
    private var heldMs = 0L
    private var running = false

    fun start() {
        running = true
    }

    fun evaluate() {
        if (!running) return
        readiness.setNetworkAvailable(isOnline())
        readiness.setUiReady(isPeerReachable())
    }

    fun dispose() {
        running = false
        readiness.cancelPending()
        stopPolling()
    }

    private fun onRawReadyChanged(ready: Boolean) {
        if (ready) {
            stopPolling()
        } else if (poll == null) {
            heldMs = 0L
            schedulePoll()
        }
    }

    private fun schedulePoll() {
        poll = scheduler.schedule(pollIntervalMs) {
            poll = null
            if (!running) return@schedule
            heldMs += pollIntervalMs
            if (heldMs >= maxHoldMs) {
                dispose()
                onTimeout()
                return@schedule
            }
            schedulePoll()
            evaluate()
        }
    }

    private fun stopPolling() {
        poll?.cancel()
        poll = null
    }
}
