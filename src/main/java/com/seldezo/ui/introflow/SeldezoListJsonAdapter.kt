/*
 * Converts SeldezoList to and from a JSON object with the keys id, ts and items. Each field has
 * its own delegate adapter, built from the Moshi instance at construction. fromJson reads keys in
 * any order and matches them through a prebuilt options table. It discards unknown keys and checks
 * the required fields only after the object closes. toJson writes all three keys in a fixed order.
 */
package com.seldezo.ui.introflow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.seldezo.ai.JsonStrings
import com.seldezo.ai.MoshiAdapters

class SeldezoListJsonAdapter(moshi: Moshi) : JsonAdapter<SeldezoList>() {
    /**
     * The order of these names fixes the indices that selectName returns: "id" is 0, "ts" is 1 and
     * "items" is 2, so reordering them means changing the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "ts", "items")

    private val idAdapter: JsonAdapter<String> = MoshiAdapters.createAdapter(moshi, String::class.java, "id")

    private val tsAdapter: JsonAdapter<Long> = MoshiAdapters.createAdapter(moshi, Long::class.javaPrimitiveType, "ts")

    /**
     * The List<SeldezoItem> type is built at runtime because generic type arguments are erased,
     * and Moshi finds the element adapter for SeldezoItem from it.
     */
    private val itemsAdapter: JsonAdapter<List<SeldezoItem>> = moshi.adapter(Types.newParameterizedType(List::class.java, SeldezoItem::class.java), emptySet(), "items")

    override fun toString(): String {
        return JsonStrings.build(31, "GeneratedJsonAdapter(SeldezoList)")
    }

    override fun fromJson(reader: JsonReader): SeldezoList {
        var id: String? = null
        var ts: Long? = null
        var items: List<SeldezoItem>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = idAdapter.fromJson(reader)
                    if (id == null) {
                        // An explicit JSON null for id fails here at once, separately from a
                        // missing key, which is only detected after the object ends.
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    ts = tsAdapter.fromJson(reader)
                    if (ts == null) {
                        throw Util.unexpectedNull("ts", "ts", reader)
                    }
                }
                2 -> {
                    // There is no null check here, so an absent or null items value passes into
                    // SeldezoList as null.
                    items = itemsAdapter.fromJson(reader)
                }
                -1 -> {
                    // selectName returns -1 without consuming an unmatched name, so both skips are
                    // needed to drop the key and then its value before the loop continues.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key that never appeared leaves its local null, so {"ts":5} gets past the loop and
        // fails here with id reported missing.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (ts == null) {
            throw Util.missingProperty("ts", "ts", reader)
        }

        return SeldezoList(id, ts, items)
    }

    override fun toJson(writer: JsonWriter, value: SeldezoList?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written as id, ts, items whatever order they were read in.
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("ts")
        tsAdapter.toJson(writer, value.ts)
        writer.name("items")
        itemsAdapter.toJson(writer, value.items)
        writer.endObject()
    }
}
