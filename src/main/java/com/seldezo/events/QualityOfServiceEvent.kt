package com.seldezo.events

import com.seldezo.network.QualityOfServiceState

interface QualityOfServiceEvent : Event {
    val state: QualityOfServiceState
    val reconnecting: Boolean

    /**
     * Delay before the state is shown, or null to show it at once.
     */
    val delayMs: Int?
}
