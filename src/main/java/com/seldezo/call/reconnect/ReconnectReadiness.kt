package com.seldezo.call.reconnect

/** Tracks network and UI readiness for reconnecting, reporting changes immediately and debounced. */
class ReconnectReadiness(
    private val scheduler: Scheduler,
    private val debounceMs: Long,
    private val debouncedListener: (Boolean) -> Unit,
    private val rawListener: (Boolean) -> Unit,
) {
    /** Cancelable async work owned by [ReconnectReadiness]. */
    interface Cancellable {
        fun cancel()
    }

    /** Runs a callback after a delay. */
    interface Scheduler {
        fun schedule(delayMs: Long, runnable: () -> Unit): Cancellable
    }

    private var networkAvailable = true
    private var uiReady = true
    private var pendingDebounce: Cancellable? = null
    /**
     * This must come after networkAvailable and uiReady. Placed earlier, isReady would read the
     * not-yet-set flags as false and both baselines would start false.
     */
    private var lastReady: Boolean = isReady
    private var lastRawReady: Boolean = isReady

    /** Marks whether the app UI is ready. */
    fun setUiReady(ready: Boolean) {
        // Setting the same value again triggers no listener and leaves any pending debounce alone.
        if (uiReady == ready) return
        uiReady = ready
        scheduleUpdate()
    }

    /** Marks whether a usable network is currently present. */
    fun setNetworkAvailable(available: Boolean) {
        if (networkAvailable == available) return
        networkAvailable = available
        scheduleUpdate()
    }

    val networkAvailableSnapshot: Boolean
        get() = networkAvailable

    /** Cancels any pending debounced notification. */
    fun cancelPending() {
        // lastReady stays as it was, so the next change is compared against the last reported
        // debounced value.
        pendingDebounce?.cancel()
        pendingDebounce = null
    }

    private val isReady: Boolean
        get() = networkAvailable && uiReady

    val uiReadySnapshot: Boolean
        get() = uiReady

    private fun scheduleUpdate() {
        val ready = isReady
        // rawListener fires synchronously on every change of the combined state, before any
        // debouncing.
        if (ready != lastRawReady) {
            lastRawReady = ready
            rawListener(ready)
        }
        val debounced = lastReady
        // If the state returns to the last debounced value, the pending report is dropped. For
        // example, true→false→true within debounceMs fires rawListener twice and debouncedListener
        // not at all.
        if (ready == debounced) {
            pendingDebounce?.cancel()
            pendingDebounce = null
            return
        }
        // An existing timer is not restarted. The report fires debounceMs after the first
        // divergence and then carries whatever isReady is at that moment.
        if (pendingDebounce != null) return
        pendingDebounce = scheduler.schedule(debounceMs) {
            // This is cleared before re-reading, so a change made from the listener can schedule a
            // new debounce.
            pendingDebounce = null
            val latest = isReady
            if (latest != lastReady) {
                lastReady = latest
                debouncedListener(latest)
            }
        }
    }
}
