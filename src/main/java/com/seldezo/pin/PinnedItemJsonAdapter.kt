/*
 * Converts PinnedItem to and from a JSON object. fromJson reads fields in any order into locals,
 * matching names through the options table, then builds the item. toJson writes all seven names in
 * a fixed order. The three field adapters are resolved once, at construction, from the supplied
 * Moshi and reused on every call; the five nullable text fields share one of them. Only uumid is
 * required, so it is the only field that makes reading fail when it is null or absent.
 */
package com.seldezo.pin

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.seldezo.ai.MoshiAdapters

class PinnedItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PinnedItem>() {

    /**
     * A name's position in this list is the index selectName returns, so it must stay in step with
     * the when branches in fromJson: key is 0 and uumid is 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "key",
        "media_type",
        "network",
        "pinned_by",
        "presigned_url",
        "ts",
        "uumid",
    )

    private val nullableStringAdapter = MoshiAdapters.adapter<String?>(
        moshi,
        String::class.java,
        "key",
    )

    /**
     * javaObjectType selects the boxed java.lang.Long, which can hold null, rather than the
     * primitive long.
     */
    private val nullableLongAdapter = MoshiAdapters.adapter<Long?>(
        moshi,
        Long::class.javaObjectType,
        "ts",
    )

    private val stringAdapter = MoshiAdapters.adapter<String>(
        moshi,
        String::class.java,
        "uumid",
    )

    override fun fromJson(reader: JsonReader): PinnedItem {
        reader.beginObject()
        var key: String? = null
        var mediaType: String? = null
        var network: String? = null
        var pinnedBy: String? = null
        var presignedUrl: String? = null
        var ts: Long? = null
        var uumid: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> key = nullableStringAdapter.fromJson(reader)
                1 -> mediaType = nullableStringAdapter.fromJson(reader)
                2 -> network = nullableStringAdapter.fromJson(reader)
                3 -> pinnedBy = nullableStringAdapter.fromJson(reader)
                4 -> presignedUrl = nullableStringAdapter.fromJson(reader)
                5 -> ts = nullableLongAdapter.fromJson(reader)
                // An explicit JSON null for uumid fails at once instead of being stored.
                6 -> uumid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "uumid",
                    "uumid",
                    reader
                )
                -1 -> {
                    // A name not in options, such as an extra server field, is dropped along with
                    // its value so the loop can continue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A uumid that never appeared fails here, while every other field absent from the input
        // stays null.
        return PinnedItem(
            key = key,
            mediaType = mediaType,
            network = network,
            pinnedBy = pinnedBy,
            presignedUrl = presignedUrl,
            ts = ts,
            uumid = uumid ?: throw Util.missingProperty(
                "uumid",
                "uumid",
                reader
            ),
        )
    }

    /**
     * All seven names are written on every call, whether or not their values are null. Passing a
     * null item throws, so callers that need to write one must wrap this adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: PinnedItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        nullableStringAdapter.toJson(writer, value.key)
        writer.name("media_type")
        nullableStringAdapter.toJson(writer, value.mediaType)
        writer.name("network")
        nullableStringAdapter.toJson(writer, value.network)
        writer.name("pinned_by")
        nullableStringAdapter.toJson(writer, value.pinnedBy)
        writer.name("presigned_url")
        nullableStringAdapter.toJson(writer, value.presignedUrl)
        writer.name("ts")
        nullableLongAdapter.toJson(writer, value.ts)
        writer.name("uumid")
        stringAdapter.toJson(writer, value.uumid)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PinnedItem)"
}
