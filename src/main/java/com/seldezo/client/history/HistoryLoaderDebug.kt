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

/**
 * Builds generated text messages instead of reading stored history. initialize only records the
 * contact.
 */
class HistoryLoaderDebug : HistoryLoader {

    private var contact: Contact? = null

    override fun initialize(contact: Contact, allowImages: Boolean, history: History) {
        this.contact = contact
    }

    override fun loadSnapshot(
        limit: Int, itemId: String?, itemUumid: String?, crypto: Crypto
    ): HistorySnapshot {
        // This implementation returns fake items so use it only to test UI
        return HistorySnapshot(createFakeItems(limit, crypto), -1, limit < 400)
    }

    private fun createFakeItems(limit: Int, crypto: Crypto): List<HistoryItem> {
        val items = ArrayList<HistoryItem>()
        // A limit of 0 or less gives an empty list.
        for (i in 0 until limit) {
            val message: TextMessage = object : TextMessage() {

                private val translations: List<Translation> = emptyList()
                // Fresh random ids on every load, so no two fake messages share an id or server
                // id.
                private val messageId = UUID.randomUUID().leastSignificantBits
                private val messageServerId = UUID.randomUUID().toString()
                // Needs initialize to have run first; otherwise building the first message throws
                // a NullPointerException.
                private val messageContact: Contact = this@HistoryLoaderDebug.contact!!
                // Messages step back 20 seconds each, so message 3 is 60000 ms older than message
                // 0.
                private val messageTimestamp = TimeHelper.getServerSystemTime() - i * 20000L

                override fun getContact(): Contact {
                    return messageContact
                }

                override fun getSenderDisplayName(): String? {
                    return null
                }

                override fun getAuthor(): ChannelUser? {
                    return null
                }

                override fun getId(): Long {
                    return messageId
                }

                override fun getRecipients(): Int {
                    return 1
                }

                override fun getServerId(): String {
                    return messageServerId
                }

                override fun getText(): String? {
                    return "This is a fake message $i"
                }

                override fun getTimestamp(): Long {
                    return messageTimestamp
                }

                override fun getType(): Int {
                    return 4096
                }

                override fun getDispatchCallId(): Long {
                    return -1
                }

                // The uumid reuses the server id.
                override fun getUumid(): String {
                    return messageServerId
                }

                override fun getTranscription(): Transcription? {
                    return transcription
                }

                override fun getTranslations(): List<Translation> {
                    return translations
                }

                // The initializer runs when the object is built, so the transcription stays null
                // until setTranscription is called.
                private var transcription: Transcription? = null

                fun setTranscription(transcription: Transcription?) {
                    this.transcription = transcription
                }
            }
            items.add(HistoryItemTextMessage(true, message, UUID.randomUUID().toString(), crypto))
        }
        return items
    }
}
