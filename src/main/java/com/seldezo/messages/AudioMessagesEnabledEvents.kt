package com.seldezo.messages

/**
 * Answer to MessageEnvironment.checkAudioMessagesEnabled. limitReached is true when the contact's
 * offline voice message limit was the reason for a refusal.
 */
interface AudioMessagesEnabledEvents {
    fun onResult(enabled: Boolean, limitReached: Boolean)
}
