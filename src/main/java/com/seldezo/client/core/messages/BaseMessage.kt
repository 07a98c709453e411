/*
 * Represents one incoming message parsed from a server JSON object. The nested Parser is the only
 * way to build one, because the constructor is private. Every field is fixed at parse time except
 * the transcription, which always starts as null and can be attached afterwards through
 * setTranscription. Parsing picks the message id and the timestamp through fallback rules and caps
 * the timestamp at the current server time.
 */
package com.seldezo.client.core.messages

import com.seldezo.accounts.Account
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.di.SingletonDependencies
import com.seldezo.messages.Message
import com.seldezo.messages.MessageJsonParser
import com.seldezo.platform.Utils
import com.seldezo.transcriptions.Transcription
import com.seldezo.util.TimeHelper
import java.util.Objects
import org.json.JSONObject

class BaseMessage private constructor(
    override val messageId: Int,
    override val contact: Contact,
    override val senderDisplayName: String?,
    override val author: ChannelUser?,
    override val timestamp: Long,
    override val serverId: String,
    override val background: Boolean,
    override val offline: Boolean,
    override val downloadUrl: String?,
    override val recordingId: Long = 0L,
    override val dispatchCallId: Long,
    override val uumid: String?,
    transcription: Transcription?
) : Message {

    /**
     * Read-only from outside the class, so setTranscription is the single write path once a
     * message exists.
     */
    override var transcription: Transcription? = transcription
        private set

    fun setTranscription(m: Transcription?) {
        transcription = m
    }

    /**
     * Constant for this class: every BaseMessage reports -1, whatever JSON it came from.
     */
    override val type: Int
        get() = -1

    class Parser : MessageJsonParser<BaseMessage> {

        /**
         * Reads the id, the timestamp, the sender name, the server id and the media URL from json.
         * Only the contact and the author come from the arguments. The background flag is sampled
         * from the background helper at the moment of parsing, and offline simply mirrors
         * fromSupernode.
         */
        override fun parse(
            json: JSONObject,
            contact: Contact,
            author: ChannelUser?,
            account: Account,
            fromSupernode: Boolean,
            findTranscription: ((Message) -> Transcription?)?
        ): BaseMessage {
            // optString yields an empty string rather than null for an absent key, so uumid, uid
            // and mediaData are never null here and serverId becomes "" when "uid" is missing.
            val uumid = json.optString("uumid")
            val uid = json.optString("uid")
            val mediaData = json.optString("media_data")

            // Any value that does not parse as an Int falls back to -1. For example "42" gives 42,
            // while "abc", a missing key or a JSON null gives -1.
            val messageId = run {
                val tempId = if (json.isNull("message_id")) "" else json.optString("message_id")
                tempId.toIntOrNull() ?: -1
            }

            // Fields hold seconds and are scaled to milliseconds, so sts=1700 becomes 1700000. The
            // order tried is "sts", then "ts", then "timestamp" (only for supernode messages), and
            // otherwise the current server time; a zero or missing value moves on to the next
            // source.
            var timestamp = json.optLong("sts") * 1000
            val currentTime = TimeHelper.getServerSystemTime()

            if (timestamp < 1) {
                timestamp = json.optLong("ts") * 1000
                if (timestamp < 1) {
                    timestamp = if (fromSupernode) json.optLong("timestamp", 0) * 1000 else currentTime
                }
            }

            // Caps a future timestamp at the current server time, so a message is never dated
            // after its own arrival.
            if (timestamp > currentTime) {
                timestamp = currentTime
            }

            // Defaults to -1 when the JSON has no "call_id".
            val callId = json.optLong("call_id", -1L)

            return BaseMessage(
                messageId = messageId,
                contact = contact,
                senderDisplayName = Utils.emptyToNull(json.optString("author_full_name")),
                author = author,
                timestamp = timestamp,
                serverId = Objects.requireNonNull(uid),
                background = SingletonDependencies.provideBackgroundHelper().inBackground(),
                offline = fromSupernode,
                downloadUrl = mediaData,
                dispatchCallId = callId,
                uumid = uumid,
                transcription = null
            )
        }
    }
}
