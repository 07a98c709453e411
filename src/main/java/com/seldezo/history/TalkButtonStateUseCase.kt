package com.seldezo.history

import com.seldezo.contacts.ContactSelector
import com.seldezo.messages.MessageManager
import com.seldezo.pttbus.PttBus
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * The talk button state for the selected contact, re-evaluated on every bus event.
 */
class TalkButtonStateUseCase @Inject constructor(
    private val pttBus: PttBus,
    private val messageManager: MessageManager,
    private val contactSelector: ContactSelector
) {
    operator fun invoke(): Flow<TalkButtonState> =
        pttBus.flow
            .map { resolve() }
            .onStart { emit(resolve()) }
            .distinctUntilChanged()

    private fun resolve(): TalkButtonState {
        val contact = contactSelector.selectedContact.contact ?: return TalkButtonState.DISABLED
        val outgoing = messageManager.getActiveOutgoingMessage()
        if (outgoing != null && outgoing.contact == contact) {
            return if (outgoing.isConnecting) TalkButtonState.CONNECTING else TalkButtonState.SENDING
        }
        val incoming = messageManager.getActiveIncomingMessage()
        if (incoming != null && incoming.contact == contact) {
            return TalkButtonState.RECEIVING
        }
        // A contact that can't take a voice message right now disables the button.
        return if (contact.status == 0) TalkButtonState.DISABLED else TalkButtonState.IDLE
    }
}
