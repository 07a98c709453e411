/*
 * Converts SeldezoItem to and from a JSON object with keys id, ts and data, all required. fromJson
 * reads the keys in any order into nullable locals. It skips unknown keys and throws on an
 * explicit JSON null. After closing the object it throws for any key that never appeared. With no
 * defaults to fill in, the constructor is called directly, so no mask or reflection is needed.
 * toJson writes id, ts and data in that order.
 */
package com.seldezo.ui.favorites

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.seldezo.ai.JsonStrings
import com.seldezo.ai.MoshiAdapters
import com.seldezo.ui.favorites.FavoritesImpl.SeldezoData
import com.seldezo.ui.favorites.FavoritesImpl.SeldezoItem
import java.io.IOException

@Suppress("unused")
class FavoritesImpl_SeldezoItemJsonAdapter(moshi: Moshi) : JsonAdapter<SeldezoItem>() {
    /**
     * The order fixes the selectName results: 0 for id, 1 for ts, 2 for data.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "ts", "data")
    private val stringAdapter: JsonAdapter<String?>
    private val longAdapter: JsonAdapter<Long?>
    private val seldezoDataAdapter: JsonAdapter<SeldezoData?>

    init {
        val type = (Long::class.javaPrimitiveType)!!
        this.stringAdapter = MoshiAdapters.adapter(moshi, String::class.java, "id")
        this.longAdapter = MoshiAdapters.adapter(moshi, type, "ts")
        this.seldezoDataAdapter = MoshiAdapters.adapter(moshi, SeldezoData::class.java, "data")
    }

    override fun toString(): String {
        return JsonStrings.get(45, "GeneratedJsonAdapter(FavoritesImpl.SeldezoItem)")
    }

    override fun fromJson(reader: JsonReader): SeldezoItem {
        reader.beginObject()

        var itemId: String? = null
        // Nullable so that null can mean the key has not been read yet; any Long, 0 included,
        // counts as present.
        var timestamp: Long? = null
        var payload: SeldezoData? = null

        while (reader.hasNext()) {
            // A key repeated in the object is read again and its later value replaces the earlier
            // one.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    itemId = stringAdapter.fromJson(reader)
                    if (itemId == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    timestamp = longAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw Util.unexpectedNull("ts", "ts", reader)
                    }
                }

                2 -> {
                    // The SeldezoData adapter comes from the Moshi instance passed to the
                    // constructor.
                    payload = seldezoDataAdapter.fromJson(reader)
                    if (payload == null) {
                        throw Util.unexpectedNull("data_", "data", reader)
                    }
                }
            }
        }

        reader.endObject()

        // Checks run in parameter order, so an object missing both id and ts reports id.
        return SeldezoItem(
            id = itemId ?: throw Util.missingProperty("id", "id", reader),
            ts = timestamp ?: throw Util.missingProperty("ts", "ts", reader),
            data = payload ?: throw Util.missingProperty("data", "data", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: SeldezoItem?) {
        // Only non-null values are written; callers needing JSON null must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("ts")
        longAdapter.toJson(writer, value_.ts)
        writer.name("data")
        seldezoDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    companion object {
        const val FIELD_COUNT: Int = 8
    }
}
