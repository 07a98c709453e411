package com.seldezo.availabilityschedule.domain

import com.seldezo.contacts.User
import com.seldezo.core.Logger
import javax.inject.Inject

/**
 * Marks a user of the contact list as having silenced their messages, or not; returns whether it
 * changed.
 */
class ApplySilencedMessagesStatusForContactUseCase @Inject constructor(
    private val logger: Logger
) {
    operator fun invoke(user: User, silenced: Boolean): Boolean {
        if (user.isInSilenceMessagesMode == silenced) {
            return false
        }
        logger.write("(SCHEDULE) ${user.name} ${if (silenced) "silenced" else "unsilenced"} messages")
        user.isInSilenceMessagesMode = silenced
        return true
    }
}
