/*
 * Converts between JSON objects and PinAudio values for Moshi. fromJson reads the object once,
 * matching each key by its index in options and collecting values into nullable locals. It then
 * builds PinAudio from six constructor fields and copies the rest onto the result. codec_header
 * and duration are required, uid and emergency_id may be explicitly null, and the other added keys
 * must be non-null when present but may be absent. toJson writes all seventeen keys in the same
 * order, using the adapters built once in the constructor.
 */
package com.seldezo.pin

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.seldezo.ai.MoshiAdapters

class PinAudioJsonAdapter(moshi: Moshi) : JsonAdapter<PinAudio>() {
    /**
     * selectName returns a name's position in this list, so the when branches in fromJson depend
     * on this exact order. Inserting a name before "uid", for example, would send uid to branch 7,
     * where it would be read as uumid.
     */
    private val options = JsonReader.Options.of(
        "codec",
        "codec_header",
        "duration",
        "subchannel",
        "language",
        "transcription",
        "uid",
        "uumid",
        "sts",
        "ts",
        "timestamp",
        "author",
        "author_full_name",
        "call_id",
        "rid",
        "recipients",
        "emergency_id"
    )

    /**
     * Whether a field may be null is decided by the ?: throw at each call site in fromJson, not by
     * the adapter. For example, stringHeaderAdapter serves both the required codec_header and the
     * optional but non-null uumid, author and author_full_name.
     */
    private val stringAdapter = MoshiAdapters.adapter(moshi, String::class.java, "codec")
    private val stringHeaderAdapter = MoshiAdapters.adapter(moshi, String::class.java, "codecHeader")
    private val intAdapter = MoshiAdapters.adapter(moshi, Int::class.javaPrimitiveType!!, "duration")
    private val transcriptionAdapter = MoshiAdapters.adapter(moshi, PinTranscription::class.java, "transcription")
    private val longAdapter = MoshiAdapters.adapter(moshi, Long::class.javaPrimitiveType!!, "sentTimestamp")

    override fun toString(): String = StringBuilder(30)
        .apply {
            append("GeneratedJsonAdapter(")
            append("PinAudio")
            append(')')
        }
        .toString()

    /**
     * Each key overwrites its local, so a duplicate key keeps its last value. Example:
     * {"codec_header":"h","duration":3,"uid":null,"x":1} gives codecHeader h and duration 3, sets
     * serverId to null, and skips x.
     */
    override fun fromJson(reader: JsonReader): PinAudio {
        var codecText: String? = null
        var codecHeader: String? = null
        var durationValue: Int? = null
        var subchannel: String? = null
        var language: String? = null
        var transcriptionValue: PinTranscription? = null
        var serverId: String? = null
        var uumid: String? = null
        var sentTimestamp: Long? = null
        var ts: Long? = null
        var timestamp: Long? = null
        var author: String? = null
        var authorFullName: String? = null
        var dispatchCallId: Long? = null
        var recordingId: Long? = null
        var recipients: Int? = null
        var emergencyId: String? = null
        // These flags tell an absent uid or emergency_id apart from an explicit JSON null, which
        // for these two keys is legal and must still overwrite the property.
        var serverIdSet = false
        var emergencyIdSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> codecText = stringAdapter.fromJson(reader)
                1 -> {
                    // A JSON null fails here with both the property and JSON names in the error,
                    // while a missing key fails only after the loop.
                    codecHeader = stringHeaderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("codecHeader", "codec_header", reader)
                }
                2 -> {
                    durationValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration", "duration", reader)
                }
                3 -> subchannel = stringAdapter.fromJson(reader)
                4 -> language = stringAdapter.fromJson(reader)
                5 -> transcriptionValue = transcriptionAdapter.fromJson(reader)
                6 -> {
                    // There is no null check here, so an explicit null uid is accepted and
                    // recorded through serverIdSet.
                    serverId = stringAdapter.fromJson(reader)
                    serverIdSet = true
                }
                7 -> {
                    uumid = stringHeaderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uumid", "uumid", reader)
                }
                8 -> {
                    sentTimestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sentTimestamp", "sts", reader)
                }
                9 -> {
                    ts = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ts", "ts", reader)
                }
                10 -> {
                    timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
                }
                11 -> {
                    author = stringHeaderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("author", "author", reader)
                }
                12 -> {
                    authorFullName = stringHeaderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authorFullName", "author_full_name", reader)
                }
                13 -> {
                    dispatchCallId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dispatchCallId", "call_id", reader)
                }
                14 -> {
                    recordingId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recordingId", "rid", reader)
                }
                15 -> {
                    recipients = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recipients", "recipients", reader)
                }
                16 -> {
                    emergencyId = stringAdapter.fromJson(reader)
                    emergencyIdSet = true
                }
            }
        }
        reader.endObject()

        // These checks run after endObject, so the whole object is consumed before the reader
        // fails. codec_header and duration are the only keys whose absence throws.
        codecHeader = codecHeader ?: throw Util.missingProperty("codecHeader", "codec_header", reader)
        durationValue = durationValue ?: throw Util.missingProperty("duration", "duration", reader)

        // Keys the JSON lacked keep whatever PinAudio holds after construction, because only these
        // six go through the constructor.
        val result = PinAudio(
            codec = codecText,
            codecHeader = codecHeader,
            duration = durationValue,
            subchannel = subchannel,
            language = language,
            transcription = transcriptionValue
        )
        // serverId is assigned only when uid appeared, so a JSON null clears it, while a missing
        // uid keeps the constructed value.
        if (serverIdSet) {
            result.serverId = serverId
        }
        // Each of these locals is null only when its key was absent, because a present null
        // already threw. Falling back to the current property keeps the constructed value, so a
        // JSON with no sts leaves sentTimestamp untouched.
        result.uumid = uumid ?: result.uumid
        result.sentTimestamp = sentTimestamp ?: result.sentTimestamp
        result.ts = ts ?: result.ts
        result.timestamp = timestamp ?: result.timestamp
        result.author = author ?: result.author
        result.authorFullName = authorFullName ?: result.authorFullName
        result.dispatchCallId = dispatchCallId ?: result.dispatchCallId
        result.recordingId = recordingId ?: result.recordingId
        result.recipients = recipients ?: result.recipients
        if (emergencyIdSet) {
            result.emergencyId = emergencyId
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: PinAudio?) {
        // A null PinAudio is rejected rather than written as JSON null.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Every key is written, including uid and emergency_id, whose null properties are passed
        // to their adapter as they are.
        writer.name("codec")
        stringAdapter.toJson(writer, value.codec)
        writer.name("codec_header")
        stringHeaderAdapter.toJson(writer, value.codecHeader)
        writer.name("duration")
        intAdapter.toJson(writer, value.duration)
        writer.name("subchannel")
        stringAdapter.toJson(writer, value.subchannel)
        writer.name("language")
        stringAdapter.toJson(writer, value.language)
        writer.name("transcription")
        transcriptionAdapter.toJson(writer, value.transcription)
        writer.name("uid")
        stringAdapter.toJson(writer, value.serverId)
        writer.name("uumid")
        stringHeaderAdapter.toJson(writer, value.uumid)
        writer.name("sts")
        longAdapter.toJson(writer, value.sentTimestamp)
        writer.name("ts")
        longAdapter.toJson(writer, value.ts)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("author")
        stringHeaderAdapter.toJson(writer, value.author)
        writer.name("author_full_name")
        stringHeaderAdapter.toJson(writer, value.authorFullName)
        writer.name("call_id")
        longAdapter.toJson(writer, value.dispatchCallId)
        writer.name("rid")
        longAdapter.toJson(writer, value.recordingId)
        writer.name("recipients")
        intAdapter.toJson(writer, value.recipients)
        writer.name("emergency_id")
        stringAdapter.toJson(writer, value.emergencyId)
        writer.endObject()
    }
}
