package com.seldezo.ui

import com.seldezo.contacts.Channel
import com.seldezo.emergency.Emergency
import javax.inject.Inject

/**
 * A channel may be connected by hand unless it hides its power button or is fixed by its options;
 * an emergency-only channel only while an emergency goes on in it.
 */
class CanManuallyConnectToChannelUseCase @Inject constructor(
    private val emergency: Emergency,
) {
    operator fun invoke(channel: Channel): Boolean {
        if (channel.optionNoDisconnect || channel.optionHidePowerButton) {
            return false
        }
        return !channel.optionEmergencyOnly || emergency.contactIsInEmergencyMode(channel)
    }
}
