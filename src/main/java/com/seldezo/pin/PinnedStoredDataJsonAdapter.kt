/*
 * Reads and writes PinnedStoredData as a JSON object with the keys pinnedBy, pinnedAt and
 * pinnedUumid, using one delegate adapter per field type. fromJson gathers fields into nullable
 * locals in any key order and skips unknown keys. It then builds the object, failing if a required
 * field is absent or null. toJson always writes all three keys in a fixed order.
 */
package com.seldezo.pin

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.seldezo.ai.MoshiAdapters

class PinnedStoredDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PinnedStoredData>() {
    /**
     * The position of each name here is the index selectName returns below, so 0, 1 and 2 must
     * keep this order to match the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pinnedBy", "pinnedAt",
            "pinnedUumid")

    /**
     * pinnedBy alone may be null in JSON; the other two adapters back fields where an explicit
     * null is rejected in fromJson.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = MoshiAdapters.adapter(moshi,
            String::class.java, "pinnedBy")

    private val longAdapter: JsonAdapter<Long> = MoshiAdapters.adapter(moshi, Long::class.java,
            "pinnedAt")

    private val stringAdapter: JsonAdapter<String> = MoshiAdapters.adapter(moshi, String::class.java,
            "pinnedUumid")

    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("PinnedStoredData").append(')') }

    override fun fromJson(reader: JsonReader): PinnedStoredData {
        var pinnedBy: String? = null
        var pinnedAt: Long? = null
        var pinnedUumid: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> pinnedBy = nullableStringAdapter.fromJson(reader)
                // An explicit null for pinnedAt or pinnedUumid throws here, while a key that never
                // appears is caught only after the loop by missingProperty.
                1 -> pinnedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pinnedAt",
                        "pinnedAt", reader)
                2 -> pinnedUumid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "pinnedUumid", "pinnedUumid", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // pinnedBy stays null when absent, so {"pinnedAt":5,"pinnedUumid":"x"} yields pinnedBy =
        // null rather than an error.
        return PinnedStoredData(
            pinnedBy = pinnedBy,
            pinnedAt = pinnedAt ?: throw Util.missingProperty("pinnedAt", "pinnedAt", reader),
            pinnedUumid = pinnedUumid ?: throw Util.missingProperty("pinnedUumid", "pinnedUumid",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PinnedStoredData?) {
        // A null value is refused rather than written as a JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pinnedBy")
        nullableStringAdapter.toJson(writer, value_.pinnedBy)
        writer.name("pinnedAt")
        longAdapter.toJson(writer, value_.pinnedAt)
        writer.name("pinnedUumid")
        stringAdapter.toJson(writer, value_.pinnedUumid)
        writer.endObject()
    }
}
