/*
 * Parses text message JSON into a TextMessageImpl that wraps a BaseMessage. The id, timestamp and
 * server id are overridden in a way that depends on the kind of contact. All other Message members
 * are forwarded to the base message.
 */
package com.seldezo.client.core.messages

import com.seldezo.accounts.Account
import com.seldezo.client.contacts.ChannelImpl
import com.seldezo.client.contacts.UserImpl
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.messages.Message
import com.seldezo.messages.MessageJsonParser
import com.seldezo.messages.TextMessage
import com.seldezo.transcriptions.Transcription
import com.seldezo.transcriptions.Translation

import org.json.JSONObject

class TextMessageImpl private constructor(
    private val baseMessage: BaseMessage,
    override val text: String,
    override val translations: List<Translation>?,
    override val serverId: String?,
    override val id: Long,
    override val timestamp: Long,
    override val recipients: Int,
    override val recordingId: Long,
) : TextMessage, Message by baseMessage {
    class Parser : MessageJsonParser<TextMessageImpl> {
        override fun parse(
            json: JSONObject,
            contact: Contact,
            author: ChannelUser?,
            account: Account,
            fromSupernode: Boolean,
            findTranscription: ((Message) -> Transcription?)?
        ): TextMessageImpl {
            // No transcription lookup is passed on for text messages.
            val baseMessage = BaseMessage.Parser().parse(
                json,
                contact,
                author,
                account,
                fromSupernode,
                null
            )
            val text = json.optString("message", "")
            val translations = TranslationsParser.parse(json)
            val messageId: String?
            val id: Long
            val timestamp: Long
            // For a direct user, id comes from "id" and the timestamp and server id come from the
            // base message. For other contacts, "ts" is in seconds: ts 42 gives timestamp 42000
            // and server id "42".
            if (contact is UserImpl) {
                id = json.optLong("id")
                timestamp = baseMessage.timestamp
                messageId = baseMessage.serverId
            } else {
                id = json.optLong("ts")
                timestamp = id * 1000
                messageId = id.toString()
            }
            // Channels read recipients from the JSON (0 when missing). Other contacts always count
            // as 1 recipient.
            val recipients = if (contact is ChannelImpl) json.optInt("recipients") else 1
            // A missing rid gives 0 here, while the picture parser uses -1.
            val recordingId = json.optLong("rid")
            return TextMessageImpl(
                baseMessage, text.toString(), translations,
                messageId, id, timestamp, recipients, recordingId
            )
        }
    }

    override val type: Int = TYPE_CODE

    override val uumid: String?
        get() = baseMessage.uumid

    companion object {
        private const val TYPE_CODE = 0x1000
    }
}
