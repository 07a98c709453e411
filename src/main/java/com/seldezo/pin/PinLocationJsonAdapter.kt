/*
 * Converts PinLocation objects to and from JSON objects with short wire keys through Moshi,
 * without reflection. fromJson matches each name against a fixed options table, and the index it
 * gets back picks the local variable to fill. It then requires four fields, builds the object
 * through its constructor and copies across the other fields that were present. toJson writes all
 * fifteen keys in the same order as the options table. The per-type adapters are created once from
 * the supplied Moshi instance and shared by both directions.
 */
package com.seldezo.pin

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.seldezo.ai.JsonStrings
import com.seldezo.ai.MoshiAdapters

/**
 * JsonAdapter for [PinLocation] that uses non-reflective instantiation and properties setting.
 */
class PinLocationJsonAdapter(moshi: Moshi) : JsonAdapter<PinLocation>() {

    /** Gets the options for reading the JSON */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "latitude",
        "longitude",
        "rgl",
        "acc",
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
        "emergency_id",
    )

    /** Gets the adapter for doubles */
    private val doubleAdapter: JsonAdapter<Double> = MoshiAdapters.create(moshi, Double::class.java, "latitude")

    /** Gets the adapter for strings */
    private val stringAdapter: JsonAdapter<String> = MoshiAdapters.create(moshi, String::class.java, "reverseGeocodedLocation")

    /** Gets the adapter for strings that allows `null` */
    private val nullableStringAdapter: JsonAdapter<String?> = MoshiAdapters.create(moshi, String::class.java, "serverId")

    /** Gets the adapter for long values */
    private val longAdapter: JsonAdapter<Long> = MoshiAdapters.create(moshi, Long::class.java, "sentTimestamp")

    /**
     * Used only for the "recipients" key.
     */
    private val intAdapter: JsonAdapter<Int> = MoshiAdapters.create(moshi, Int::class.java, "recipients")

    /** Reads the JSON into the resulting object */
    override fun fromJson(reader: JsonReader): PinLocation? {
        // Each local stays null until its key is read. The non-null adapters below throw on an
        // explicit JSON null, so a null here after the loop means the key was absent.
        var latitude: Double? = null
        var longitude: Double? = null
        var reverseGeocodedLocation: String? = null
        var accuracy: Double? = null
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

        // serverId and emergencyId accept JSON null, so these flags tell "present but null" apart
        // from "absent". Without them an explicit null could not be told from a missing key.
        var serverIdIsSet = false
        var emergencyIdIsSet = false

        // Goes through the JSON and sets the right fields in the object
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matched key in options (for example "acc" gives
            // 3) or -1 for any other name. If a key repeats, the later value overwrites the
            // earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    latitude = doubleAdapter.fromJson(reader)
                    // An explicit null fails at once, and the error names both the Kotlin property
                    // and the JSON key.
                    if (latitude == null) throw unexpectedNull("latitude", "latitude", reader)
                }
                1 -> {
                    longitude = doubleAdapter.fromJson(reader)
                    if (longitude == null) throw unexpectedNull("longitude", "longitude", reader)
                }
                2 -> {
                    reverseGeocodedLocation = stringAdapter.fromJson(reader)
                    if (reverseGeocodedLocation == null) throw unexpectedNull("reverseGeocodedLocation", "rgl", reader)
                }
                3 -> {
                    accuracy = doubleAdapter.fromJson(reader)
                    if (accuracy == null) throw unexpectedNull("accuracy", "acc", reader)
                }
                4 -> {
                    // No null check here because this adapter allows null, and the flag records
                    // that the key was seen.
                    serverId = nullableStringAdapter.fromJson(reader)
                    serverIdIsSet = true
                }
                5 -> {
                    uumid = stringAdapter.fromJson(reader)
                    if (uumid == null) throw unexpectedNull("uumid", "uumid", reader)
                }
                6 -> {
                    sentTimestamp = longAdapter.fromJson(reader)
                    if (sentTimestamp == null) throw unexpectedNull("sentTimestamp", "sts", reader)
                }
                7 -> {
                    ts = longAdapter.fromJson(reader)
                    if (ts == null) throw unexpectedNull("ts", "ts", reader)
                }
                8 -> {
                    timestamp = longAdapter.fromJson(reader)
                    if (timestamp == null) throw unexpectedNull("timestamp", "timestamp", reader)
                }
                9 -> {
                    author = stringAdapter.fromJson(reader)
                    if (author == null) throw unexpectedNull("author", "author", reader)
                }
                10 -> {
                    authorFullName = stringAdapter.fromJson(reader)
                    if (authorFullName == null) throw unexpectedNull("authorFullName", "author_full_name", reader)
                }
                11 -> {
                    dispatchCallId = longAdapter.fromJson(reader)
                    if (dispatchCallId == null) throw unexpectedNull("dispatchCallId", "call_id", reader)
                }
                12 -> {
                    recordingId = longAdapter.fromJson(reader)
                    if (recordingId == null) throw unexpectedNull("recordingId", "rid", reader)
                }
                13 -> {
                    recipients = intAdapter.fromJson(reader)
                    if (recipients == null) throw unexpectedNull("recipients", "recipients", reader)
                }
                14 -> {
                    emergencyId = nullableStringAdapter.fromJson(reader)
                    emergencyIdIsSet = true
                }
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    // Both the name and its whole value are dropped, so unrecognised keys are
                    // ignored instead of failing the parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Checks for missing required properties
        if (latitude == null) {
            // Only these four keys are required, matching the four constructor parameters used
            // below. Every other key may be absent.
            throw missingProperty("latitude", "latitude", reader)
        }
        if (longitude == null) {
            throw missingProperty("longitude", "longitude", reader)
        }
        if (reverseGeocodedLocation == null) {
            throw missingProperty("reverseGeocodedLocation", "rgl", reader)
        }
        if (accuracy == null) {
            throw missingProperty("accuracy", "acc", reader)
        }

        // Create PinLocation using the mandatory fields provided
        val result = PinLocation(latitude, longitude, reverseGeocodedLocation, accuracy)

        // Set the optional fields that have been defined to the resulting object
        if (serverIdIsSet) result.serverId = serverId
        // When a key was absent, each of these fields keeps the value PinLocation's constructor
        // gave it. For example, JSON without "ts" leaves result.ts unchanged.
        result.uumid = uumid ?: result.uumid
        result.sentTimestamp = sentTimestamp ?: result.sentTimestamp
        result.ts = ts ?: result.ts
        result.timestamp = timestamp ?: result.timestamp
        result.author = author ?: result.author
        result.authorFullName = authorFullName ?: result.authorFullName
        result.dispatchCallId = dispatchCallId ?: result.dispatchCallId
        result.recordingId = recordingId ?: result.recordingId
        result.recipients = recipients ?: result.recipients
        // Assigned whenever the key appeared, even with a null value. An absent key keeps the
        // constructor's value.
        if (emergencyIdIsSet) result.emergencyId = emergencyId
        return result
    }

    /** Writes the resulting object to JSON */
    override fun toJson(writer: JsonWriter, value: PinLocation?) {
        if (value == null) {
            // A null top-level value is rejected here, and nullSafe() is the way to allow it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including defaults. Only "uid" and "emergency_id" can come
        // out as JSON null, because they go through the nullable adapter.
        writer.beginObject()
        writer.name("latitude")
        doubleAdapter.toJson(writer, value.latitude)
        writer.name("longitude")
        doubleAdapter.toJson(writer, value.longitude)
        writer.name("rgl")
        stringAdapter.toJson(writer, value.reverseGeocodedLocation)
        writer.name("acc")
        doubleAdapter.toJson(writer, value.accuracy)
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

    /**
     * Builds the adapter's descriptive name through JsonStrings.
     */
    override fun toString(): String = JsonStrings.build(33, "GeneratedJsonAdapter(PinLocation)")
}
