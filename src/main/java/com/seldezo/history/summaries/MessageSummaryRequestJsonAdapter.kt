/*
 * Reads and writes a MessageSummaryRequest as a JSON object with seven keys, using Moshi adapters
 * for the string, nullable string and long fields. fromJson walks the object once and matches each
 * key against a fixed option list by its index. It also records, in a bit mask, which of the three
 * trailing optional fields it saw. When all three were present it calls the normal constructor;
 * otherwise it uses reflection to call the constructor that takes the mask and fills in defaults
 * for the missing ones. toJson writes every key in the option list's order, whatever the values
 * are.
 */
package com.seldezo.history.summaries

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.seldezo.ai.JsonStrings
import com.seldezo.ai.MoshiAdapters
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST", "DEPRECATION", "unused")
class MessageSummaryRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MessageSummaryRequest>() {

    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson depend on this order; inserting a key shifts every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "command",
        "author",
        "author_full_name",
        "ts",
        "transcription",
        "message",
        "rgl"
    )

    /**
     * Non-null string adapter; fromJson also uses it for author, so both command and author reject
     * a JSON null.
     */
    private val commandAdapter: JsonAdapter<String> = MoshiAdapters.adapter(
        moshi,
        String::class.java,
        "command"
    )

    private val optionalStringAdapter: JsonAdapter<String?> = MoshiAdapters.adapter(
        moshi,
        String::class.java,
        "authorFullName"
    )

    private val longAdapter: JsonAdapter<Long> = MoshiAdapters.adapter(
        moshi,
        Long::class.java,
        "ts"
    )

    /**
     * Filled on the first read that lacks an optional field, so later reads skip the reflective
     * lookup.
     */
    @Volatile
    private var constructorCache: Constructor<MessageSummaryRequest>? = null

    override fun toString(): String = JsonStrings.build(43, "GeneratedJsonAdapter(MessageSummaryRequest)")

    override fun fromJson(reader: JsonReader): MessageSummaryRequest {
        reader.beginObject()
        // Starts with every bit set; bits 4, 5 and 6 are cleared when transcription, message and
        // rgl are read, matching their option indices.
        var mask = -1
        var command: String? = null
        var author: String? = null
        var authorFullName: String? = null
        var ts: Long? = null

        var transcription: String? = null
        var message: String? = null
        var rgl: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    command = commandAdapter.fromJson(reader)
                    // An explicit null for a required key fails here, while an absent key fails
                    // after the loop with missingProperty instead.
                    if (command == null) throw Util.unexpectedNull("command", "command", reader)
                }
                1 -> {
                    author = commandAdapter.fromJson(reader)
                    if (author == null) throw Util.unexpectedNull("author", "author", reader)
                }
                2 -> {
                    // authorFullName is not tracked in the mask, so when its key is absent it
                    // reaches either constructor as null rather than as a default.
                    authorFullName = optionalStringAdapter.fromJson(reader)
                }
                3 -> {
                    ts = longAdapter.fromJson(reader)
                    if (ts == null) throw Util.unexpectedNull("ts", "ts", reader)
                }
                4 -> {
                    transcription = optionalStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 4).inv()
                }
                5 -> {
                    message = optionalStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 5).inv()
                }
                6 -> {
                    rgl = optionalStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 6).inv()
                }
                -1 -> {
                    // selectName gives -1 for a key not in options; both its name and its value
                    // must be consumed to keep the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {
                    // no-op
                }
            }
        }
        reader.endObject()

        // All optional properties were present
        if (mask == -113) {
            // Reached when mask is -113, that is -1 with bits 4, 5 and 6 (16 + 32 + 64 = 112)
            // cleared, so no defaults are needed.
            if (command == null) throw Util.missingProperty("command", "command", reader)
            if (author == null) throw Util.missingProperty("author", "author", reader)
            if (ts == null) throw Util.missingProperty("ts", "ts", reader)
            return MessageSummaryRequest(command, author, authorFullName, ts, transcription, message, rgl)
        }

        // Some optional properties are missing; the synthetic constructor fills in their defaults
        var constructor = constructorCache
        if (constructor == null) {
            // After the seven fields, the lookup adds an Int for the mask and the
            // DEFAULT_CONSTRUCTOR_MARKER type. These types must match MessageSummaryRequest's
            // constructor in order, or getDeclaredConstructor throws.
            constructor = MessageSummaryRequest::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorCache = it }
        }

        if (command == null) throw Util.missingProperty("command", "command", reader)
        if (author == null) throw Util.missingProperty("author", "author", reader)
        if (ts == null) throw Util.missingProperty("ts", "ts", reader)

        // Each bit still set in mask makes the constructor use that parameter's default instead of
        // the passed value. For example, with only message missing, bit 5 stays set, so message's
        // default replaces the null passed here.
        val instance = constructor.newInstance(
            command,
            author,
            authorFullName,
            ts,
            transcription,
            message,
            rgl,
            mask,
            null
        ) as MessageSummaryRequest
        return instance
    }

    override fun toJson(writer: JsonWriter, value_: MessageSummaryRequest?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // Each property is written under the same JSON name that fromJson matches, so this adapter
        // can read its own output back.
        writer.beginObject()
        writer.name("command")
        commandAdapter.toJson(writer, value_.commandValue)

        writer.name("author")
        commandAdapter.toJson(writer, value_.authorName)

        writer.name("author_full_name")
        optionalStringAdapter.toJson(writer, value_.authorFullNameValue)

        writer.name("ts")
        longAdapter.toJson(writer, value_.timestampMillis)

        writer.name("transcription")
        optionalStringAdapter.toJson(writer, value_.transcriptionText)

        writer.name("message")
        optionalStringAdapter.toJson(writer, value_.messageText)

        writer.name("rgl")
        optionalStringAdapter.toJson(writer, value_.rglValue)

        writer.endObject()
    }
}
