/*
 * Converts OverlayPersist to and from a JSON object with keys id, lastX, lastY and created.
 * Reading maps each key to an index through the options table and decodes its value with a
 * per-type adapter into a local. The object is built only after the closing brace, so key order
 * does not matter. Writing emits the four keys in a fixed order through the same adapters.
 */
package com.seldezo.ui.overlay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.seldezo.ai.JsonStrings
import com.seldezo.ai.MoshiAdapters
import java.util.Date

class OverlayPersistJsonAdapter(moshi: Moshi) : JsonAdapter<OverlayPersist>() {
    /**
     * Indices 0 to 3 follow this order and are the cases matched in fromJson, so the two must
     * change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "lastX", "lastY",
        "created")

    private val idAdapter: JsonAdapter<String> = MoshiAdapters.adapter<String>(moshi,
        String::class.java, "id")
    // Shared by lastX and lastY
    private val lastXAdapter: JsonAdapter<Int> = MoshiAdapters.adapter<Int>(moshi,
        Integer.TYPE, "lastX")
    private val createdAdapter: JsonAdapter<Date> = MoshiAdapters.adapter<Date>(moshi, Date::class.java, "created")

    override fun toString(): String = JsonStrings.get(36, "GeneratedJsonAdapter(OverlayPersist)")

    override fun fromJson(reader: JsonReader): OverlayPersist? {
        reader.beginObject()
        // A local that is still null after the loop means its key was absent; if a key repeats,
        // the last value read wins.
        var id: String? = null
        var lastX: Int? = null
        var lastY: Int? = null
        var created: Date? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName()
                    reader.skipValue() }
                0 -> { id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader) }
                1 -> { lastX = lastXAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastX", "lastX",
                        reader) }
                2 -> { lastY = lastXAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastY", "lastY",
                        reader) }
                3 -> { created = createdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created",
                        "created", reader) }
            }
        }
        reader.endObject()
        // Absent keys throw here, while a JSON null for any field has already thrown during the
        // loop.
        return OverlayPersist(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            lastX = lastX ?: throw Util.missingProperty("lastX", "lastX", reader),
            lastY = lastY ?: throw Util.missingProperty("lastY", "lastY", reader),
            created = created ?: throw Util.missingProperty("created", "created", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: OverlayPersist?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("lastX")
        lastXAdapter.toJson(writer, value_.lastX)
        writer.name("lastY")
        lastXAdapter.toJson(writer, value_.lastY)
        writer.name("created")
        createdAdapter.toJson(writer, value_.created)
        writer.endObject()
    }
}
