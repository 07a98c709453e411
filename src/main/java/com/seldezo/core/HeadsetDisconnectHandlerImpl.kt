package com.seldezo.core

import com.seldezo.messages.MessageManager
import com.seldezo.pttbuttons.PttButton
import dagger.Lazy
import javax.inject.Inject

/**
 * Ends the outgoing message that was started with a button of the accessory that went away, so
 * that it doesn't stay on the air.
 */
class HeadsetDisconnectHandlerImpl @Inject constructor(
    private val messageManager: Lazy<MessageManager>,
) : HeadsetDisconnectHandler {
    override fun handleDisconnectEvent(button: PttButton) {
        messageManager.get().endOutgoingMessage(button)
    }
}
