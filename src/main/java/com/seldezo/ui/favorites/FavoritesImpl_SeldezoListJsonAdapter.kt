/*
 * Converts SeldezoList to and from a JSON object with keys id, ts and items. id and ts are
 * required. An explicit null for either throws while reading, and an absent key throws after
 * endObject. items is not checked, so a missing key or a JSON null leaves null, which goes
 * straight to the constructor. The list adapter reads each element through the adapter Moshi
 * supplies for SeldezoItem. toJson writes id, ts and items in that order.
 */
package com.seldezo.ui.favorites

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.seldezo.ai.JsonStrings
import com.seldezo.ai.MoshiAdapters
import com.seldezo.ui.favorites.FavoritesImpl.SeldezoItem
import com.seldezo.ui.favorites.FavoritesImpl.SeldezoList
import java.io.IOException

@Suppress("unused")
class FavoritesImpl_SeldezoListJsonAdapter(moshi: Moshi) : JsonAdapter<SeldezoList>() {
    /**
     * Positions 0 to 2 match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "ts", "items")
    private val stringAdapter: JsonAdapter<String?>
    private val longAdapter: JsonAdapter<Long?>
    /**
     * The nullable list type allows the unchecked null that fromJson can produce for items.
     */
    private val listOfSeldezoItemAdapter: JsonAdapter<List<SeldezoItem>?>

    init {
        val type = (Long::class.javaPrimitiveType)!!
        this.stringAdapter = MoshiAdapters.adapter(moshi, String::class.java, "id")
        this.longAdapter = MoshiAdapters.adapter(moshi, type, "ts")
        this.listOfSeldezoItemAdapter = moshi.adapter(
            Types.newParameterizedType(List::class.java, SeldezoItem::class.java),
            emptySet(),
            "items"
        )
    }

    override fun toString(): String {
        return JsonStrings.get(45, "GeneratedJsonAdapter(FavoritesImpl.SeldezoList)")
    }

    override fun fromJson(reader: JsonReader): SeldezoList {
        reader.beginObject()

        var listId: String? = null
        var timestamp: Long? = null
        // Stays null if items never appears in the object.
        var items: List<SeldezoItem>? = null

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    listId = stringAdapter.fromJson(reader)
                    if (listId == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    timestamp = longAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw Util.unexpectedNull("ts", "ts", reader)
                    }
                }

                // Unlike id and ts, no null check: an explicit JSON null here is kept as the
                // value.
                2 -> items = listOfSeldezoItemAdapter.fromJson(reader)
            }
        }

        reader.endObject()

        // Example: {"id":"x","ts":5} builds a list with id x, ts 5 and items null.
        return SeldezoList(
            id = listId ?: throw Util.missingProperty("id", "id", reader),
            ts = timestamp ?: throw Util.missingProperty("ts", "ts", reader),
            items = items
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: SeldezoList?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("ts")
        longAdapter.toJson(writer, value_.ts)
        writer.name("items")
        // value_.items is handed to the list adapter as is, null included.
        listOfSeldezoItemAdapter.toJson(writer, value_.items)
        writer.endObject()
    }

    companion object {
        const val FIELD_COUNT: Int = 8
    }
}
