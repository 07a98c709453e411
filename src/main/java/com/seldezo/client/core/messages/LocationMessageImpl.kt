/*
 * Represents an incoming location message as a wrapper around an already parsed base message. All
 * common message properties are forwarded to that wrapped message, and the location fields are
 * stored directly on this object. The nested Parser reads the location fields from the JSON, has
 * the base parser read the shared fields from the same object, and combines both into one
 * instance.
 */
package com.seldezo.client.core.messages

import com.seldezo.accounts.Account
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.messages.LocationMessage
import com.seldezo.messages.Message
import com.seldezo.messages.MessageJsonParser
import com.seldezo.transcriptions.Transcription

import java.util.Objects

import org.json.JSONObject

/**
 * The constructor is private, so instances come only from the nested Parser.
 */
internal class LocationMessageImpl private constructor(
    base: Message,
    override val latitude: Double,
    override val longitude: Double,
    override val recordingId: Long,
    override val reverseGeocodedLocation: String,
    override val accuracy: Double,
    override val emergencyId: String,
    override val recipients: Int
) : Message, LocationMessage {

    /**
     * Holds the wrapped message that every forwarding getter below reads from; it is assigned in
     * the init block.
     */
    private val base: Message

    /**
     * The type is fixed at 512, the same code that the location processor and sender pass in their
     * history-status and analytics calls.
     */
    override val type: Int
        get() = 512

    override val messageId: Int
        get() = base.messageId

    override val serverId: String?
        get() = base.serverId

    override val contact: Contact
        get() = base.contact

    override val author: ChannelUser?
        get() = base.author

    override val timestamp: Long
        get() = base.timestamp

    override val downloadUrl: String?
        get() = base.downloadUrl

    override val background: Boolean
        get() = base.background

    override val offline: Boolean
        get() = base.offline

    override val transcription: Transcription?
        get() = base.transcription

    override val senderDisplayName: String?
        get() = base.senderDisplayName

    override val uumid: String?
        get() = base.uumid

    override val dispatchCallId: Long
        get() = base.dispatchCallId

    /**
     * Parser for location messages.
     */
    class Parser : MessageJsonParser<LocationMessage> {

        /**
         * Parses a location message from the JSON object.
         */
        override fun parse(
            json: JSONObject,
            contact: Contact,
            author: ChannelUser?,
            account: Account,
            fromSupernode: Boolean,
            findTranscription: ((Message) -> Transcription?)?
        ): LocationMessage {
            // Values may be stored either as doubles or as integers
            @Suppress("DEPRECATION")
            val latitude =
                json.optDouble("latitude", json.optInt("latitude", 0).toDouble())
            @Suppress("DEPRECATION")
            val longitude =
                json.optDouble("longitude", json.optInt("longitude", 0).toDouble())
            // optLong returns 0 when "rid" is absent.
            val recordingId = json.optLong("rid")
            // org.json's optString returns an empty string, not null, for an absent key, so the
            // requireNonNull checks at construction do not fail on a missing "rgl" or
            // "emergency_id".
            val reverseGeocodedLocation = json.optString("rgl")

            @Suppress("DEPRECATION")
            val accuracy = json.optDouble("acc", json.optInt("acc", 0).toDouble())
            val emergencyId = json.optString("emergency_id")
            // A missing "recipients" key gives 0.
            val recipients = json.optInt("recipients", 0)
            // The base parser reads the shared fields from the same JSON, so one object carries
            // both the common and the location data.
            val baseMessage =
                BaseMessage.Parser().parse(
                    json,
                    contact,
                    author,
                    account,
                    fromSupernode,
                    findTranscription
                )
            return LocationMessageImpl(
                baseMessage,
                latitude,
                longitude,
                recordingId,
                Objects.requireNonNull(reverseGeocodedLocation),
                accuracy,
                Objects.requireNonNull(emergencyId),
                recipients
            )
        }

    }

    /**
     * Stores the constructor argument so the forwarding getters can read it.
     */
    init {
        this.base = base
    }

}
