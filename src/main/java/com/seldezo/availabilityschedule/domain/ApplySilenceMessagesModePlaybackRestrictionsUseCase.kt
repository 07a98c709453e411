package com.seldezo.availabilityschedule.domain

import com.seldezo.core.CommandRunner
import com.seldezo.messages.MessageManager
import com.seldezo.messages.PlaybackRestriction
import javax.inject.Inject

/**
 * Holds incoming voice messages back while the account's messages are silenced.
 */
class ApplySilenceMessagesModePlaybackRestrictionsUseCase @Inject constructor(
    private val commandRunner: CommandRunner,
    private val messageManager: MessageManager
) {
    fun applyRestrictions() {
        commandRunner.queueCommand { messageManager.applyPlaybackRestriction(PlaybackRestriction.AVAILABILITY_SCHEDULE_SILENT_STATE) }
    }
}
