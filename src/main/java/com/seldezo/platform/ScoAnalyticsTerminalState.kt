/*
 * Models the final outcome of a SCO session as one of three data cases: a successful start, a
 * successful stop, or a failure. Every case carries the shared id and the audio mode setting flag,
 * so a consumer can read those two fields without checking which case it holds.
 */
package com.seldezo.platform

import com.seldezo.core.bluetooth.ScoStartReason
import com.seldezo.core.bluetooth.ScoStopReason

/**
 * Because the interface is sealed, a `when` that covers its three cases needs no else branch.
 */
sealed interface ScoAnalyticsTerminalState {
    val id: String
    val audioModeSettingState: Boolean

    data class ScoStartSuccessful(
        val timeToAcquire: Long,
        override val id: String,
        val timeStamp: Long,
        val reason: ScoStartReason,
        val sourceAccessory: String,
        val supportsA2dp: Boolean,
        override val audioModeSettingState: Boolean
    ) : ScoAnalyticsTerminalState

    data class ScoStopSuccessful(
        val connectedTime: Long,
        override val id: String,
        val reason: ScoStopReason,
        val sourceAccessory: String,
        val durationSinceLastMessage: Long?,
        override val audioModeSettingState: Boolean
    ) : ScoAnalyticsTerminalState

    data class ScoFailure(
        override val id: String,
        val sourceAccessory: String,
        override val audioModeSettingState: Boolean
    ) : ScoAnalyticsTerminalState
}
