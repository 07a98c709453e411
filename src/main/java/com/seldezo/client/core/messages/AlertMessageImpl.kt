/*
 * Turns a received alert JSON object into an alert message. The common message fields are parsed
 * first by the text-message parser, and that result is kept as a base object. Every shared
 * property is read from the base on each access, while the alert's own text, level, priority and
 * emergency id are kept as separate fields.
 */
package com.seldezo.client.core.messages

import com.seldezo.accounts.Account
import com.seldezo.client.contacts.ChannelImpl
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.messages.AlertMessage
import com.seldezo.messages.Message
import com.seldezo.messages.MessageJsonParser
import com.seldezo.messages.TextMessage
import com.seldezo.transcriptions.Transcription
import com.seldezo.transcriptions.Translation
import java.util.Objects
import org.json.JSONObject

class AlertMessageImpl private constructor(
    private val textBase: TextMessage,
    override val text: String,
    override val level: Int,
    override val priority: Boolean,
    override val emergencyId: String?,
) : TextMessage, AlertMessage {

    // Alert message type
    override val type: Int = 2
    /**
     * Each of these getters returns the parsed base message's value, so the alert reports the same
     * ids, times, contact and author as that base.
     */
    override val messageId: Int get() = textBase.messageId
    override val uumid: String? get() = textBase.uumid
    override val id: Long get() = textBase.id
    override val serverId: String? get() = textBase.serverId
    override val timestamp: Long get() = textBase.timestamp
    override val timeReceived: Long get() = textBase.timeReceived
    override val downloadUrl: String? get() = textBase.downloadUrl

    override val background: Boolean get() = textBase.background
    override val offline: Boolean get() = textBase.offline

    override val contact: Contact get() = textBase.contact
    override val author: ChannelUser? get() = textBase.author

    override val transcription: Transcription? get() = textBase.transcription
    override val translations: List<Translation>? get() = textBase.translations

    override val recordingId: Long get() = textBase.recordingId
    override val newsId: Long get() = textBase.newsId
    override val dispatchCallId: Long get() = textBase.dispatchCallId
    override val recipients: Int get() = textBase.recipients
    override val senderDisplayName: String? get() = textBase.senderDisplayName

    class Parser : MessageJsonParser<AlertMessageImpl> {
        override fun parse(
            json: JSONObject,
            contact: Contact,
            author: ChannelUser?,
            account: Account,
            fromSupernode: Boolean,
            findTranscription: ((Message) -> Transcription?)?
        ): AlertMessageImpl {
            // The base is parsed first from the same JSON and arguments, so the shared fields come
            // from one place and only the alert fields are read below.
            val textBase = TextMessageImpl.Parser().parse(json, contact, author, account, fromSupernode, findTranscription)
            val text = json.optString("message", "")
            // A missing "broadcast" key gives false.
            val priority = json.optBoolean("broadcast")
            // The level is read only for channels, and it defaults to 1 when the key is missing.
            // For any other contact it is 0, so a user alert carrying "level": 3 still gets level
            // 0.
            val level = if (contact is ChannelImpl) json.optInt("level", 1) else 0
            // With org.json, optString returns an empty string when the key is absent, so the id
            // is not null here.
            val emergencyId = json.optString("emergency_id")
            return AlertMessageImpl(textBase, Objects.requireNonNull(text), level, priority, emergencyId)
        }
    }
}
