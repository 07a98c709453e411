/*
 * Turns the stream of SCO analytics states into terminal outcome events by pairing each completion
 * with the earlier state held by the manager. For each input it first reads the manager's current
 * and terminal states, then records the input and any derived terminal state through update, in
 * that order. It emits only non-null results downstream. Requests and Initial are only recorded,
 * and a completion with no matching earlier state emits nothing.
 */
package com.seldezo.platform

import com.seldezo.core.bluetooth.ScoStopReason
import com.seldezo.platform.ScoAnalyticsState.ScoStartCompleted
import com.seldezo.platform.ScoAnalyticsState.ScoStartRequested
import com.seldezo.platform.ScoAnalyticsState.ScoStopCompleted
import kotlinx.coroutines.flow.FlowCollector

internal class ScoTerminalStateCollector(
    private val downstream: FlowCollector<ScoAnalyticsTerminalState>,
    private val manager: ScoAnalyticsManager,
) : FlowCollector<ScoAnalyticsState> {
    override suspend fun emit(value: ScoAnalyticsState) {
        // Both reads happen before any update below, so every branch sees the state that preceded
        // this event.
        val middleState = manager.currentState()
        val terminalState = manager.terminalState()
        val emitState: ScoAnalyticsTerminalState? = when (value) {
            is ScoStartCompleted -> {
                val scoStartRequested = middleState as? ScoStartRequested
                val scoAnalyticsTerminalState = scoStartRequested?.let {
                    // Start latency: for example, a request at 1000 and a completion at 1250 give
                    // 250.
                    val duration = value.timeStamp - it.timeStamp
                    ScoAnalyticsTerminalState.ScoStartSuccessful(
                        duration,
                        it.id,
                        value.timeStamp,
                        it.reason,
                        it.sourceAccessory,
                        it.supportsA2dp,
                        manager.settings().smartBluetoothAudio.value,
                    )
                }
                manager.update(value)
                // Called even when no request matched, in which case null is passed.
                manager.update(scoAnalyticsTerminalState)
                scoAnalyticsTerminalState
            }

            is ScoStopCompleted -> {
                // A stop completion is interpreted by what the manager held before it arrived.
                when (middleState) {
                    is ScoStartRequested -> {
                        // The stop completed while a start was still pending, so that start is
                        // reported as a failure.
                        val scoAnalyticsTerminalState = ScoAnalyticsTerminalState.ScoFailure(
                            middleState.id,
                            middleState.sourceAccessory,
                            manager.settings().smartBluetoothAudio.value,
                        )
                        manager.update(value)
                        manager.update(scoAnalyticsTerminalState)
                        scoAnalyticsTerminalState
                    }

                    is ScoAnalyticsState.ScoStopRequested -> {
                        // Session length is measured from the start time stamp on the stop
                        // request; for example, a start at 2000 and a completion at 9000 give
                        // 7000.
                        val duration = value.timeStamp - middleState.scoStartTimeStamp
                        // Besides the session length, this records the time since the last tracked
                        // message, taken from the manager's tracker.
                        val scoAnalyticsTerminalState = ScoAnalyticsTerminalState.ScoStopSuccessful(
                            duration,
                            middleState.id,
                            middleState.reason,
                            middleState.sourceAccessory,
                            value.timeStamp - manager.lastMessageTracker().lastMessageTimeStamp,
                            manager.settings().smartBluetoothAudio.value,
                        )
                        manager.update(value)
                        manager.update(scoAnalyticsTerminalState)
                        scoAnalyticsTerminalState
                    }

                    else -> {
                        // SCO stopped on its own after a successful start
                        if (terminalState is ScoAnalyticsTerminalState.ScoStartSuccessful) {
                            // Duration counts from the successful start's time stamp, and a
                            // missing reason is reported as OS_TIMEOUT.
                            val scoAnalyticsTerminalState = ScoAnalyticsTerminalState.ScoStopSuccessful(
                                value.timeStamp - terminalState.timeStamp,
                                terminalState.id,
                                value.reason ?: ScoStopReason.OS_TIMEOUT,
                                terminalState.sourceAccessory,
                                value.timeStamp - manager.lastMessageTracker().lastMessageTimeStamp,
                                manager.settings().smartBluetoothAudio.value,
                            )
                            manager.update(value)
                            manager.update(scoAnalyticsTerminalState)
                            scoAnalyticsTerminalState
                        } else {
                            // Nothing is recorded or emitted, so a stray stop leaves the manager
                            // unchanged.
                            null
                        }
                    }
                }
            }

            is ScoStartRequested, is ScoAnalyticsState.ScoStopRequested, is ScoAnalyticsState.Initial -> {
                // Requests and Initial only move the manager's state; they produce no terminal
                // event.
                manager.update(value)
                null
            }
        }
        // Downstream receives at most one terminal event for each input state.
        emitState?.let { downstream.emit(it) }
    }
}
