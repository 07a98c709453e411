/*
 * Reads and writes PinText as a JSON object with Moshi, mapping wire keys such as uid, sts,
 * call_id and rid onto the properties serverId, sentTimestamp, dispatchCallId and recordingId.
 * fromJson first collects each recognised key into a local variable. It then builds PinText from
 * message and translations and copies the other locals onto it, so constructor values survive for
 * keys the JSON lacks. toJson writes the same thirteen keys back in the order of the options
 * table. The per-type delegate adapters are built once in the constructor and shared by both
 * directions.
 */
package com.seldezo.pin

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.seldezo.ai.JsonStrings
import com.seldezo.ai.MoshiAdapters
import kotlin.collections.emptySet

class PinTextJsonAdapter(moshi: Moshi) : JsonAdapter<PinText>() {
    /**
     * The order of these names fixes the index that selectName returns, so the branches in
     * fromJson must be renumbered if a name is added or moved; "uid" at index 2 feeds serverId.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("message", "translations", "uid", "uumid", "sts", "ts", "timestamp",
            "author", "author_full_name", "call_id", "rid", "recipients", "emergency_id")

    private val stringAdapter: JsonAdapter<String> = MoshiAdapters.adapterOf(moshi, String::class.java, "message")

    /**
     * Carries the element type PinTranslation so Moshi can resolve its adapter; a JSON null yields
     * a null list rather than an empty one.
     */
    private val nullableListOfPinTranslationAdapter: JsonAdapter<List<PinTranslation>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PinTranslation::class.java),
            emptySet(), "translations")

    private val nullableStringAdapter: JsonAdapter<String?> =
        MoshiAdapters.adapterOf(moshi, String::class.java, "serverId")

    private val longAdapter: JsonAdapter<Long> =
        MoshiAdapters.adapterOf(moshi, Long::class.javaPrimitiveType, "sentTimestamp")

    private val intAdapter: JsonAdapter<Int> =
        MoshiAdapters.adapterOf(moshi, Int::class.javaPrimitiveType, "recipients")

    override fun toString(): String = JsonStrings.build(29, "GeneratedJsonAdapter(PinText)")

    /**
     * A non-null property read back as null makes the parse fail with Util.unexpectedNull, which
     * names both the property and its JSON key. A key seen twice simply keeps its last value.
     */
    override fun fromJson(reader: JsonReader): PinText {
        var messageText: String? = null
        var translations: List<PinTranslation>? = null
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
        // Nullable properties are only applied when their key was present in the JSON
        var seenServerId = false
        var serverId: String? = null
        var seenEmergencyId = false

        reader.beginObject()
        while (reader.hasNext()) {
            // Unrecognised keys come back as -1 and are skipped together with their value, so
            // extra fields do not fail the parse.
            when (reader.selectName(options)) {
                0 -> messageText = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("message", "message", reader)
                1 -> translations = nullableListOfPinTranslationAdapter.fromJson(reader)
                2 -> {
                    // An explicit JSON null still counts as seen, so it clears serverId; an absent
                    // uid leaves the value the constructor set.
                    serverId = nullableStringAdapter.fromJson(reader)
                    seenServerId = true
                }
                3 -> uumid = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("uumid", "uumid", reader)
                4 -> sentTimestamp = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("sentTimestamp", "sts", reader)
                5 -> ts = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("ts", "ts", reader)
                6 -> timestamp = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("timestamp", "timestamp", reader)
                7 -> author = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("author", "author", reader)
                8 -> authorFullName = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("authorFullName", "author_full_name", reader)
                9 -> dispatchCallId = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("dispatchCallId", "call_id", reader)
                10 -> recordingId = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("recordingId", "rid", reader)
                11 -> recipients = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("recipients", "recipients", reader)
                12 -> {
                    emergencyId = nullableStringAdapter.fromJson(reader)
                    seenEmergencyId = true
                }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // message is the only required key: if it never appeared, the parse fails with
        // Util.missingProperty after the whole object is consumed. For {"message":"hi"} the result
        // is PinText("hi", null) with every other property left at its initial value.
        return PinText(messageText ?: throw Util.missingProperty("message", "message", reader),
            translations).apply {
            if (seenServerId) {
                this.serverId = serverId
            }
            // Each elvis fallback writes the property back to itself when its key was absent, so
            // only keys present in the JSON change the object.
            this.uumid = uumid ?: this.uumid
            this.sentTimestamp = sentTimestamp ?: this.sentTimestamp
            this.ts = ts ?: this.ts
            this.timestamp = timestamp ?: this.timestamp
            this.author = author ?: this.author
            this.authorFullName = authorFullName ?: this.authorFullName
            this.dispatchCallId = dispatchCallId ?: this.dispatchCallId
            this.recordingId = recordingId ?: this.recordingId
            this.recipients = recipients ?: this.recipients
            if (seenEmergencyId) {
                this.emergencyId = emergencyId
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: PinText?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // Every key is written, including those whose value is null; whether a null entry reaches
        // the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("translations")
        nullableListOfPinTranslationAdapter.toJson(writer, value.translations)
        writer.name("uid")
        nullableStringAdapter.toJson(writer, value.serverId)
        writer.name("uumid")
        stringAdapter.toJson(writer, value.uumid)
        writer.name("sts")
        longAdapter.toJson(writer, value.sentTimestamp)
        writer.name("ts")
        longAdapter.toJson(writer, value.ts)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("author")
        stringAdapter.toJson(writer, value.author)
        writer.name("author_full_name")
        stringAdapter.toJson(writer, value.authorFullName)
        writer.name("call_id")
        longAdapter.toJson(writer, value.dispatchCallId)
        writer.name("rid")
        longAdapter.toJson(writer, value.recordingId)
        writer.name("recipients")
        intAdapter.toJson(writer, value.recipients)
        writer.name("emergency_id")
        nullableStringAdapter.toJson(writer, value.emergencyId)
        writer.endObject()
    }
}
