/*
 * Models the steps of an SCO start and stop as analytics states. ScoStopRequested carries the
 * start time stamp so that a later stop can measure the session length.
 */
package com.seldezo.platform

import com.seldezo.core.bluetooth.ScoStartReason
import com.seldezo.core.bluetooth.ScoStopReason

internal sealed interface ScoAnalyticsState {
    data object Initial : ScoAnalyticsState

    data class ScoStartRequested(
        val timeStamp: Long,
        val id: String,
        val reason: ScoStartReason,
        val sourceAccessory: String,
        val supportsA2dp: Boolean,
    ) : ScoAnalyticsState

    data class ScoStartCompleted(
        val timeStamp: Long,
    ) : ScoAnalyticsState

    data class ScoStopRequested(
        val scoStartTimeStamp: Long,
        val timeStamp: Long,
        val id: String,
        val reason: ScoStopReason,
        val sourceAccessory: String,
    ) : ScoAnalyticsState

    /**
     * The reason may be null; the terminal collector then reports OS_TIMEOUT when this stop
     * follows a successful start.
     */
    data class ScoStopCompleted(
        val timeStamp: Long,
        val reason: ScoStopReason?,
    ) : ScoAnalyticsState
}
