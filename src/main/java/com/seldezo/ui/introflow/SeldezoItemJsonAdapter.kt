/*
 * Converts SeldezoItem to and from a JSON object with keys id, ts and data, passing each value to
 * an adapter fetched from the Moshi instance at construction. fromJson gathers the fields into
 * nullable locals while scanning the object, and checks each one only after endObject, before
 * building the item. toJson writes the same three keys in a fixed order.
 */
package com.seldezo.ui.introflow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.seldezo.ai.JsonStrings
import com.seldezo.ai.MoshiAdapters
import com.seldezo.client.core.UserCategory

/**
 * Moshi adapter for SeldezoItem; all three fields are required and must not be null.
 */
class SeldezoItemJsonAdapter(moshi: Moshi) : JsonAdapter<SeldezoItem>() {
    /**
     * The option order fixes the indices that selectName returns: 0 for id, 1 for ts and 2 for
     * data, while any other name gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "ts", "data")
    private val stringAdapter: JsonAdapter<String> = MoshiAdapters.adapter(moshi, String::class.java, "id")
    private val longAdapter: JsonAdapter<Long> = MoshiAdapters.adapter(moshi, Long::class.javaPrimitiveType, "ts")
    private val userCategoryAdapter: JsonAdapter<UserCategory> =
        MoshiAdapters.adapter(moshi, UserCategory::class.java, "data")

    override fun toString(): String {
        return JsonStrings.build(31, "GeneratedJsonAdapter(SeldezoItem)")
    }

    override fun fromJson(reader: JsonReader): SeldezoItem {
        reader.beginObject()
        var id: String? = null
        var timestamp: Long? = null
        var data: UserCategory? = null

        // Fields may come in any order, and a repeated name overwrites the earlier value, so its
        // last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown name is skipped together with its value, so extra fields in the
                    // JSON do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a known field throws at once instead of counting as
                // absent.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> timestamp = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("ts", "ts", reader)
                2 -> data = userCategoryAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("data_", "data", reader)
            }
        }
        reader.endObject()
        // Missing fields are found only after the whole object is read, in the order id, ts, data;
        // for example {"id":"a","ts":5} gets past id and ts and throws on data.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (timestamp == null) {
            throw Util.missingProperty("ts", "ts", reader)
        }
        if (data == null) {
            throw Util.missingProperty("data_", "data", reader)
        }

        return SeldezoItem(id, timestamp, data)
    }

    override fun toJson(writer: JsonWriter, value: SeldezoItem?) {
        val value_ =
            value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Writes id, ts and data in that fixed order, each through the same adapter used for
        // reading.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("ts")
        longAdapter.toJson(writer, value_.ts)
        writer.name("data")
        userCategoryAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
