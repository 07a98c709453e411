package com.seldezo.client.core.dispatch

import com.seldezo.accounts.Accounts
import com.seldezo.contacts.ContactManager
import com.seldezo.core.Logger
import javax.inject.Inject

/**
 * Clears the missed messages of a dispatch call once the call is over or was seen.
 */
class MarkDispatchCallAsReadUseCase @Inject constructor(
    private val accounts: Accounts,
    private val contactManager: ContactManager,
    private val logger: Logger,
) {
    operator fun invoke(channelId: String?, callId: Long) {
        val channel = channelId?.let { accounts.current.contactList.findById(it) } ?: return
        val missed = channel.getMissedMessages()?.filter { it.dispatchCallId == callId } ?: return
        if (missed.isEmpty()) return
        contactManager.removeMissedMessages(channel, missed)
        logger.write("(DISPATCH) Marked ${missed.size} messages of call $callId in $channel as read")
    }
}
