package com.seldezo.call.analytics

import com.seldezo.core.Logger
import com.seldezo.di.BackgroundScope
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * One-shot reconciliation pass.
 *
 * If [recordSink] still holds an active-call record from a prior process, the
 * process was killed mid-call. Emit `Ended(APP_KILLED)` to [telemetrySink],
 * then clear the record.
 *
 * Idempotent within a process: a guard flag prevents a second run.
 */
@Singleton
internal class CallKilledReconciler @Inject constructor(
    private val recordSink: CallRecordSink,
    private val telemetrySink: CallTelemetrySink,
    @BackgroundScope private val scope: CoroutineScope,
    private val logger: Logger,
) {
    @Volatile private var started = false

    /** Kick the reconciliation off on [scope]; no-op on re-entry. */
    fun start() {
        // The flag is set before launching, so later calls return without scheduling a second
        // pass.
        if (started) return
        started = true
        scope.launch { reconcile() }
    }

    /**
     * The guard covers only start(); calling this directly runs the pass on the caller's thread.
     */
    fun reconcile() {
        val record = try {
            recordSink.peek()
        } catch (e: Exception) {
            logger.writeError("(VIDEO CALL) CallKilledReconciler peek failed: ${e.message}")
            return
        }
        // No stored record means no call was in progress when the prior process ended.
        if (record == null) return
        telemetrySink.send(
            CallLifecycleEvent.Ended(
                callId = record.callId,
                endReason = CallLifecycleEvent.EndReason.APP_KILLED,
                null,
            ),
        )
        // Cleared only after send returns; if send throws, the record stays stored and is not
        // lost.
        recordSink.clear()
    }
}
