/*
 * Emits the live elapsed-time text for a voice message that is playing or recording. The flow
 * first emits the text for zero and then polls MessageManager every 50 ms. It emits the formatted
 * position while the active incoming message, for incoming items, or the active outgoing message,
 * for outgoing items, belongs to the item's contact name. It completes as soon as no matching
 * message is active.
 */
package com.seldezo.history

import com.seldezo.messages.MessageManager
import com.seldezo.util.TimeHelper

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetLiveMessageTimeTextUseCase @Inject constructor(
    private val messageManager: MessageManager
) : (HistoryItem) -> Flow<String> {
    override fun invoke(historyItem: HistoryItem) = flow<String> {
        // If nothing matches at the start, the flow emits only the zero text and completes.
        var nextPositionMs: Int? = getPlaybackPosition(historyItem)

        emit(TimeHelper.formatDuration(0, true))

        while (nextPositionMs != null) {
            emit(TimeHelper.formatDuration(nextPositionMs, true))

            // A 50 ms wait gives about 20 updates per second.
            delay(50)

            nextPositionMs = getPlaybackPosition(historyItem)
        }
    }

    /**
     * Matching is by contact name only, so any active message for that contact yields a position
     * for this item.
     */
    private fun getPlaybackPosition(item: HistoryItem): Int? {
        if (item.isIncoming) {
            val message = messageManager.activeIncomingMessage
            val contact = message?.message?.contact
            if (message == null || contact == null || !contact.isSameName(item.contactName)) {
                return null
            }

            return message.playPosition
        }

        val message = messageManager.activeOutgoingMessage
        val contact = message?.contact
        if (message == null || contact == null || !contact.isSameName(item.contactName)) {
            return null
        }

        return message.recordPosition
    }
}
