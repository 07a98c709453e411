package com.seldezo.availabilityschedule.domain

import com.seldezo.core.CommandRunner
import com.seldezo.messages.MessageManager
import com.seldezo.messages.PlaybackRestriction
import javax.inject.Inject

/**
 * Lets incoming voice messages play again once the account's messages are no longer silenced.
 */
class RemoveSilenceMessagesModePlaybackRestrictionsUseCase @Inject constructor(
    private val commandRunner: CommandRunner,
    private val messageManager: MessageManager
) {
    fun removeRestrictions() {
        commandRunner.queueCommand { messageManager.removePlaybackRestriction(PlaybackRestriction.AVAILABILITY_SCHEDULE_SILENT_STATE) }
    }
}
