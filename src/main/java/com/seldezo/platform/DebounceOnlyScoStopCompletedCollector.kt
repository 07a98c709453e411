/*
 * Buffers stop-completed states so that, within a burst, only the newest one is held, while every
 * other state passes straight through after any held stop is flushed. The two Ref holders outlive
 * each emit call and are passed to the launched sender job, so the pending value and its job are
 * shared between them.
 */
package com.seldezo.platform

import com.seldezo.platform.ScoAnalyticsState.ScoStopCompleted
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Holds back [ScoStopCompleted] behind a debounce job; any other state flushes the pending one first.
 */
internal class DebounceOnlyScoStopCompletedCollector(
    private val lastCompleted: Ref.ObjectRef<ScoAnalyticsState.ScoStopCompleted?>,
    private val debounceJob: Ref.ObjectRef<Job?>,
    private val scope: ProducerScope<ScoAnalyticsState>,
    private val timeoutMs: Long,
) : FlowCollector<ScoAnalyticsState> {
    override suspend fun emit(value: ScoAnalyticsState) {
        when (value) {
            is ScoStopCompleted -> {
                lastCompleted.element = value
                // Cancelling before relaunching keeps at most one pending sender job, and the
                // timeout restarts from the newest stop.
                debounceJob.element?.cancel()
                debounceJob.element = scope.launch {
                    debounceOnlyScoStopCompletedSender(timeoutMs, lastCompleted, scope)
                }
            }

            else -> {
                debounceJob.element?.cancel()
                debounceJob.element = null

                // The held stop is sent before the current value, so it keeps its place ahead of
                // the state that followed it.
                lastCompleted.element?.let { scope.send(it) }
                lastCompleted.element = null
                scope.send(value)
            }
        }
    }
}
