package com.seldezo.client.core.messages

import com.seldezo.contacts.Contact
import com.seldezo.messages.TextMessageEvents

/**
 * Wraps the events of a text sent to a channel that takes tasks: once the text is sent, a task is
 * made from it, then the caller hears of the result.
 */
class SendTextCallback(
    private val mme: MessageEnvironmentImpl,
    private val contact: Contact,
    private val text: String,
    private val uumid: String,
    private val sender: TextMessageSender,
    private val event: TextMessageEvents?,
) : TextMessageEvents {
    override fun onSucceeded() {
        mme.createTaskFromTextUseCase(contact, text, uumid, null, mme.getTime().serverSystemTime)
        event?.onSucceeded()
    }

    override fun onFailed(rateLimited: Boolean) {
        event?.onFailed(rateLimited)
    }
}
