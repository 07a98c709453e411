/*
 * Converts PinCommand to and from JSON for Moshi. fromJson reads the four known keys into locals,
 * skips any others, and builds the immutable PinCommand only after the object is closed. toJson
 * writes the same four keys in the same order. uumid is the only required key: a JSON null throws
 * unexpectedNull and absence throws missingProperty. pinned_by, unpinned_by and ts treat both null
 * and absence as null.
 */
package com.seldezo.pin

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.seldezo.ai.MoshiAdapters

class PinCommandJsonAdapter(moshi: Moshi) : JsonAdapter<PinCommand>() {
    /**
     * selectName returns indexes 0 to 3 in this order, and these must match the when branches in
     * fromJson.
     */
    private val options = JsonReader.Options.of("uumid", "pinned_by", "unpinned_by", "ts")

    private val stringAdapter = MoshiAdapters.adapter(moshi, String::class.java, "uumid")
    private val nullableStringAdapter = MoshiAdapters.adapter(moshi, String::class.java, "pinnedBy")
    private val nullableLongAdapter = MoshiAdapters.adapter(moshi, Long::class.javaObjectType, "ts")

    override fun toString(): String = StringBuilder(32)
        .apply {
            append("GeneratedJsonAdapter(")
            append("PinCommand")
            append(')')
        }
        .toString()

    override fun fromJson(reader: JsonReader): PinCommand {
        var uumid: String? = null
        var pinnedBy: String? = null
        var unpinnedBy: String? = null
        var ts: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A null uumid fails here at once, while an absent one fails only after endObject.
                0 -> uumid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uumid", "uumid", reader)
                1 -> pinnedBy = nullableStringAdapter.fromJson(reader)
                2 -> unpinnedBy = nullableStringAdapter.fromJson(reader)
                3 -> ts = nullableLongAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        return PinCommand(
            uumid = uumid ?: throw Util.missingProperty("uumid", "uumid", reader),
            pinnedBy = pinnedBy,
            unpinnedBy = unpinnedBy,
            ts = ts
        )
    }

    override fun toJson(writer: JsonWriter, value: PinCommand?) {
        // A null command is rejected instead of being written as JSON null.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("uumid")
        stringAdapter.toJson(writer, value.uumid)
        writer.name("pinned_by")
        nullableStringAdapter.toJson(writer, value.pinnedBy)
        writer.name("unpinned_by")
        nullableStringAdapter.toJson(writer, value.unpinnedBy)
        writer.name("ts")
        nullableLongAdapter.toJson(writer, value.ts)
        writer.endObject()
    }
}
