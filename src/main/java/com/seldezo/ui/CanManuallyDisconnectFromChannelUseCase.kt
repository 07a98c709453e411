package com.seldezo.ui

import com.seldezo.contacts.Channel
import com.seldezo.emergency.Emergency
import javax.inject.Inject

/**
 * A channel may be disconnected by hand unless its options forbid it or an emergency goes on in
 * it.
 */
class CanManuallyDisconnectFromChannelUseCase @Inject constructor(
    private val emergency: Emergency,
) {
    operator fun invoke(channel: Channel): Boolean {
        return !channel.optionNoDisconnect && !emergency.contactIsInEmergencyMode(channel)
    }
}
