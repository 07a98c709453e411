/*
 * Supplies made-up text messages in place of stored history, for exercising the history UI.
 * initialize only records the contact, and loadSnapshot then builds limit fake items for it, so
 * initialize must run first.
 */
package com.seldezo.client.history

import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.crypto.Crypto
import com.seldezo.history.History
import com.seldezo.history.HistoryItem
import com.seldezo.history.HistorySnapshot
import com.seldezo.messages.TextMessage
import com.seldezo.transcriptions.Transcription
import com.seldezo.transcriptions.Translation
import com.seldezo.util.TimeHelper
import java.util.UUID

class HistoryLoaderDebug : HistoryLoader {

    private var contact: Contact? = null

    /**
     * allowImages and history are ignored; the fake messages only need the contact.
     */
    override fun initialize(contact: Contact, allowImages: Boolean, history: History) {
        this.contact = contact
    }

    /**
     * itemId and itemUumid are ignored. The snapshot gets -1 and, as its last argument, whether
     * limit is below 400.
     */
    override fun loadSnapshot(
        limit: Int, itemId: String?, itemUumid: String?, crypto: Crypto
    ): HistorySnapshot {
        // This implementation returns fake items so use it only to test UI
        return HistorySnapshot(createFakeItems(limit, crypto), -1, limit < 400)
    }

    private fun createFakeItems(limit: Int, crypto: Crypto): List<HistoryItem> {
        val items = ArrayList<HistoryItem>()
        // A limit of 0 or below yields an empty list.
        for (i in 0 until limit) {
            val messageServerId = UUID.randomUUID().toString()
            // Throws NullPointerException if initialize hasn't run yet.
            val messageContact: Contact = this@HistoryLoaderDebug.contact!!
            // Each item is 20 s older than the one before it: item 0 is stamped now, and item 3 is
            // 60000 ms earlier.
            val messageTimestamp = TimeHelper.getServerSystemTime() - i * 20000L
            val message: TextMessage = object : TextMessage {
                override val contact: Contact = messageContact
                override val text: String = "This is a fake message $i"
                override val serverId: String = messageServerId
                override val timestamp: Long = messageTimestamp
                override val timeReceived: Long = messageTimestamp
                override val newsId: Long = 0L
                override val id: Long = UUID.randomUUID().leastSignificantBits
                override val recipients: Int = 1
                override val recordingId: Long = 0
                override val senderDisplayName: String? = null
                override val author: ChannelUser? = null
                override val translations: MutableList<Translation>? = null
                override var transcription: Transcription? = null
                override val type: Int = 4096
                // -1 is the value the HistoryLoaderDefault filter treats as not belonging to a
                // dispatch call.
                override val dispatchCallId: Long = -1
                // serverId and uumid share one random UUID, while id and the item id passed below
                // each come from a separate UUID.
                override val uumid: String = messageServerId
            }
            items.add(HistoryItemTextMessage(true, message, UUID.randomUUID().toString(), crypto))
        }
        return items
    }
}
