/*
 * Reads and writes PinImage as one flat JSON object that mixes the eight constructor fields with
 * eleven fields held by PinBaseImpl, such as uid, uumid and the timestamps. fromJson collects
 * every recognised key into a local variable and checks the two required keys once the object has
 * closed. It then builds the pin from the constructor fields and copies the base fields onto it.
 * toJson writes the same nineteen keys in the same order. Both directions share the value
 * adapters, which are created once from the Moshi instance passed in.
 */
package com.seldezo.pin

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PinImageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PinImage>() {

    /**
     * Each name's position in this list is the index that selectName returns, so the when branches
     * in fromJson depend on this exact order; adding or moving a key means renumbering those
     * branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "server", "alt_server", "ct", "subchannel", "s", "tts", "reviewed_by", "uid", "uumid", "sts", "ts", "timestamp", "author", "author_full_name", "call_id", "rid", "recipients", "emergency_id")
    /**
     * The nullable and non-null string adapters are both built for String, and the last argument
     * only names a property for diagnostics; the non-null rule is enforced by the elvis throws in
     * fromJson, not by the adapter itself.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nonNullStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "sourceShort")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "takenTimestamp")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "recipients")

    override fun fromJson(reader: JsonReader): PinImage {
        return reader.run {
            beginObject()
            // Every slot starts null, so after the loop null means the key never appeared or, for
            // the optional fields, appeared with a JSON null.
            var localId: String? = null
            var localServer: String? = null
            var localAltServer: String? = null
            var localContentType: String? = null
            var localSubchannel: String? = null
            var localSourceShort: String? = null
            var localTakenTimestamp: Long? = null
            var localReviewer: String? = null
            var localUid: String? = null
            var localUumid: String? = null
            var localSentTimestamp: Long? = null
            var localTs: Long? = null
            var localTimestamp: Long? = null
            var localAuthor: String? = null
            var localAuthorFullName: String? = null
            var localDispatchCallId: Long? = null
            var localRecordingId: Long? = null
            var localRecipients: Int? = null
            var localEmergencyId: String? = null
            // Nullable fields are only applied when their key was present
            var uidSet = false
            var emergencyIdSet = false
            while (hasNext()) {
                // selectName returns -1 for any name not in options; that entry's name and value
                // are both skipped, so unknown keys are ignored instead of failing the parse.
                when (selectName(options)) {
                    -1 -> {
                        skipName()
                        skipValue()
                    }
                    0 -> {
                        localId = nullableStringAdapter.fromJson(this)
                    }
                    1 -> {
                        localServer = nullableStringAdapter.fromJson(this)
                    }
                    2 -> {
                        localAltServer = nullableStringAdapter.fromJson(this)
                    }
                    3 -> {
                        localContentType = nullableStringAdapter.fromJson(this)
                    }
                    4 -> {
                        localSubchannel = nullableStringAdapter.fromJson(this)
                    }
                    5 -> {
                        // Key s is required: an explicit JSON null throws unexpectedNull here,
                        // while a missing key is caught after the loop by missingProperty.
                        localSourceShort = nonNullStringAdapter.fromJson(this)
                            ?: throw Util.unexpectedNull("sourceShort", "s", this)
                    }
                    6 -> {
                        localTakenTimestamp = longAdapter.fromJson(this)
                            ?: throw Util.unexpectedNull("takenTimestamp", "tts", this)
                    }
                    7 -> {
                        localReviewer = nullableStringAdapter.fromJson(this)
                    }
                    8 -> {
                        localUid = nullableStringAdapter.fromJson(this)
                        uidSet = true
                    }
                    9 -> {
                        // Base fields such as uumid reject an explicit null but may be absent, in
                        // which case the value the new pin already holds is kept.
                        localUumid = nonNullStringAdapter.fromJson(this)
                            ?: throw Util.unexpectedNull("uumid", "uumid", this)
                    }
                    10 -> {
                        localSentTimestamp = longAdapter.fromJson(this)
                            ?: throw Util.unexpectedNull("sentTimestamp", "sts", this)
                    }
                    11 -> {
                        localTs = longAdapter.fromJson(this)
                            ?: throw Util.unexpectedNull("ts", "ts", this)
                    }
                    12 -> {
                        localTimestamp = longAdapter.fromJson(this)
                            ?: throw Util.unexpectedNull("timestamp", "timestamp", this)
                    }
                    13 -> {
                        localAuthor = nonNullStringAdapter.fromJson(this)
                            ?: throw Util.unexpectedNull("author", "author", this)
                    }
                    14 -> {
                        localAuthorFullName = nonNullStringAdapter.fromJson(this)
                            ?: throw Util.unexpectedNull("authorFullName", "author_full_name", this)
                    }
                    15 -> {
                        localDispatchCallId = longAdapter.fromJson(this)
                            ?: throw Util.unexpectedNull("dispatchCallId", "call_id", this)
                    }
                    16 -> {
                        localRecordingId = longAdapter.fromJson(this)
                            ?: throw Util.unexpectedNull("recordingId", "rid", this)
                    }
                    17 -> {
                        localRecipients = intAdapter.fromJson(this)
                            ?: throw Util.unexpectedNull("recipients", "recipients", this)
                    }
                    18 -> {
                        localEmergencyId = nullableStringAdapter.fromJson(this)
                        emergencyIdSet = true
                    }
                }
            }
            endObject()

            // Both required keys are checked only after endObject, so their position in the object
            // does not matter; for example {"tts":5} fails with a missing s.
            val sourceShort = localSourceShort ?: throw Util.missingProperty("sourceShort", "s", this)
            val takenTimestamp = localTakenTimestamp ?: throw Util.missingProperty("takenTimestamp", "tts", this)
            PinImage(
                id = localId,
                server = localServer,
                altServer = localAltServer,
                contentType = localContentType,
                subChannel = localSubchannel,
                sourceShort = sourceShort,
                takenTimestamp = takenTimestamp,
                pictureReviewer = localReviewer
            ).apply {
                // Base fields are set after construction because they are not constructor
                // parameters. For the non-null ones the elvis keeps the pin's current value when
                // the key was absent, and the two flagged fields are assigned only when their key
                // was present, possibly to null.
                if (uidSet) serverId = localUid
                uumid = localUumid ?: this.uumid
                sentTimestamp = localSentTimestamp ?: this.sentTimestamp
                ts = localTs ?: this.ts
                timestamp = localTimestamp ?: this.timestamp
                author = localAuthor ?: this.author
                authorFullName = localAuthorFullName ?: this.authorFullName
                dispatchCallId = localDispatchCallId ?: this.dispatchCallId
                recordingId = localRecordingId ?: this.recordingId
                recipients = localRecipients ?: this.recipients
                if (emergencyIdSet) emergencyId = localEmergencyId
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: PinImage?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Every key is written on each call, in the same order as options; whether a null value is
        // emitted together with its name depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("server")
        nullableStringAdapter.toJson(writer, value_.server)
        writer.name("alt_server")
        nullableStringAdapter.toJson(writer, value_.altServer)
        writer.name("ct")
        nullableStringAdapter.toJson(writer, value_.contentType)
        writer.name("subchannel")
        nullableStringAdapter.toJson(writer, value_.subChannel)
        writer.name("s")
        nonNullStringAdapter.toJson(writer, value_.sourceShort)
        writer.name("tts")
        longAdapter.toJson(writer, value_.takenTimestamp)
        writer.name("reviewed_by")
        nullableStringAdapter.toJson(writer, value_.pictureReviewer)
        // From here on the values come from PinBaseImpl, so a pin read with some base keys absent
        // is written back with whatever values those fields held.
        writer.name("uid")
        nullableStringAdapter.toJson(writer, value_.serverId)
        writer.name("uumid")
        nonNullStringAdapter.toJson(writer, value_.uumid)
        writer.name("sts")
        longAdapter.toJson(writer, value_.sentTimestamp)
        writer.name("ts")
        longAdapter.toJson(writer, value_.ts)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("author")
        nonNullStringAdapter.toJson(writer, value_.author)
        writer.name("author_full_name")
        nonNullStringAdapter.toJson(writer, value_.authorFullName)
        writer.name("call_id")
        longAdapter.toJson(writer, value_.dispatchCallId)
        writer.name("rid")
        longAdapter.toJson(writer, value_.recordingId)
        writer.name("recipients")
        // recipients is boxed explicitly to match the JsonAdapter<Int> parameter.
        intAdapter.toJson(writer, Integer.valueOf(value_.recipients))
        writer.name("emergency_id")
        nullableStringAdapter.toJson(writer, value_.emergencyId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PinImage)"
}
