package com.seldezo.contacts

import com.seldezo.emergency.Emergency
import javax.inject.Inject

/**
 * A listen-only channel takes voice only from users who moderate it, and an emergency-only channel
 * only while an emergency is going on in it.
 */
class CanCurrentUserSpeakInChannelUseCaseImpl @Inject constructor(
    private val emergency: Emergency,
) : CanCurrentUserSpeakInChannelUseCase {
    override fun invoke(channel: Channel): Boolean {
        if (channel.optionListenOnly && !channel.canModerate()) {
            return false
        }
        if (channel.optionEmergencyOnly && !emergency.contactIsInEmergencyMode(channel)) {
            return false
        }
        return true
    }
}
