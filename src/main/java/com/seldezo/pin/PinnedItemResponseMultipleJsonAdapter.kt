/*
 * Reads and writes PinnedItemResponseMultiple as a JSON object, matching names through the options
 * table. Any field absent from the input stays null, since none is required. One text adapter
 * serves channel, command and status, and a list adapter built from the supplied Moshi handles
 * messages. Both are created once per adapter instance.
 */
package com.seldezo.pin

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.seldezo.ai.JsonStrings
import com.seldezo.ai.MoshiAdapters

class PinnedItemResponseMultipleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PinnedItemResponseMultiple>() {

    /**
     * This order fixes the selectName index, from channel at 0 through messages at 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "channel",
        "command",
        "status",
        "messages",
    )

    private val stringAdapter = MoshiAdapters.adapter<String?>(
        moshi,
        String::class.java,
        "channel",
    )

    /**
     * Requested as List<PinnedItem> with no qualifier annotations, so Moshi's lookup uses the
     * element type and not just List.
     */
    private val messagesAdapter = moshi.adapter<List<PinnedItem>?>(
        Types.newParameterizedType(
            List::class.java,
            PinnedItem::class.java,
        ),
        emptySet(),
        "messages",
    )

    /**
     * A repeated name overwrites the earlier value, since each branch just reassigns its local.
     */
    override fun fromJson(reader: JsonReader): PinnedItemResponseMultiple {
        reader.beginObject()
        var channel: String? = null
        var command: String? = null
        var status: String? = null
        var messages: List<PinnedItem>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> channel = stringAdapter.fromJson(reader)
                1 -> command = stringAdapter.fromJson(reader)
                2 -> status = stringAdapter.fromJson(reader)
                3 -> messages = messagesAdapter.fromJson(reader)
                -1 -> {
                    // Unknown names are skipped together with their values, so extra fields never
                    // stop reading.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PinnedItemResponseMultiple(
            channel = channel,
            command = command,
            status = status,
            messages = messages,
        )
    }

    /**
     * A null value throws; otherwise the four names are always written in options order.
     */
    override fun toJson(writer: JsonWriter, value: PinnedItemResponseMultiple?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("channel")
        stringAdapter.toJson(writer, value.channel)
        writer.name("command")
        stringAdapter.toJson(writer, value.command)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("messages")
        messagesAdapter.toJson(writer, value.messages)
        writer.endObject()
    }

    override fun toString(): String = JsonStrings.decode(48, "GeneratedJsonAdapter(PinnedItemResponseMultiple)")
}
