/*
 * Converts SummaryRequestBody to and from JSON with Moshi, handing each field to a string, boolean
 * or message-list adapter taken from the Moshi instance. Reading walks the object once, matching
 * names against a fixed options table. It then builds the result through the primary constructor,
 * or through a reflectively found and cached defaults constructor when "command" was absent.
 * Writing always emits all five fields.
 */
package com.seldezo.history.summaries

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SummaryRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<SummaryRequestBody>() {
    /**
     * The indices 0 to 4 returned by selectName must stay in step with the when branches in
     * fromJson, or values land in the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("command", "contact", "channel", "language", "messages")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "command")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "channel")

    /**
     * The parameterized List type lets Moshi resolve an element adapter for MessageSummaryRequest.
     */
    private val listOfMessageAdapter: JsonAdapter<List<MessageSummaryRequest>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, MessageSummaryRequest::class.java),
            emptySet(),
            "messages"
        )

    /**
     * Stays null until the first defaults-constructor lookup; concurrent first calls may each look
     * it up before one stores it.
     */
    @Volatile
    private var constructorRef: Constructor<SummaryRequestBody>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("SummaryRequestBody").append(')')
    }

    override fun fromJson(reader: JsonReader): SummaryRequestBody {
        // Starting with all bits set means every defaulted parameter uses its default; only bit 0,
        // for command, is ever cleared.
        var mask = -1
        var command: String? = null
        var contact: String? = null
        var channel: Boolean? = null
        var language: String? = null
        var messages: List<MessageSummaryRequest>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated name is read again, and the later value replaces the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    command = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("command", "command", reader)
                    // Marks that "command" was supplied, so the default value is not used
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> contact = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("contact", "contact", reader)
                2 -> channel = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("channel", "channel", reader)
                3 -> language = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("language", "language", reader)
                4 -> messages = listOfMessageAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("messages", "messages", reader)
                -1 -> {
                    // Unknown names are skipped along with their values, so extra fields are
                    // ignored, not rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, input with command leaves mask as 0xfffffffe, so the primary constructor
        // runs; without it the mask stays -1 and the else branch runs.
        if (mask == 0xfffffffe.toInt()) {
            // A required field that never appeared throws missingProperty; explicit JSON nulls
            // were already rejected with unexpectedNull.
            return SummaryRequestBody(
                command = command as String,
                contact = contact ?: throw Util.missingProperty("contact", "contact", reader),
                channel = channel ?: throw Util.missingProperty("channel", "channel", reader),
                language = language ?: throw Util.missingProperty("language", "language", reader),
                messages = messages ?: throw Util.missingProperty("messages", "messages", reader)
            )
        } else {
            // The synthetic defaults constructor fills in "command" when it was absent
            val localConstructor: Constructor<SummaryRequestBody> = this.constructorRef
                ?: SummaryRequestBody::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The set bit 0 in mask makes the constructor replace the null command with
            // "summarize".
            return localConstructor.newInstance(
                command,
                contact ?: throw Util.missingProperty("contact", "contact", reader),
                channel ?: throw Util.missingProperty("channel", "channel", reader),
                language ?: throw Util.missingProperty("language", "language", reader),
                messages ?: throw Util.missingProperty("messages", "messages", reader),
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SummaryRequestBody?) {
        // Callers wanting null support must wrap the adapter in nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Command is written even when it still holds its default value.
        writer.beginObject()
        writer.name("command")
        stringAdapter.toJson(writer, value_.command)
        writer.name("contact")
        stringAdapter.toJson(writer, value_.contact)
        writer.name("channel")
        booleanAdapter.toJson(writer, value_.channel)
        writer.name("language")
        stringAdapter.toJson(writer, value_.language)
        writer.name("messages")
        listOfMessageAdapter.toJson(writer, value_.messages)
        writer.endObject()
    }
}
