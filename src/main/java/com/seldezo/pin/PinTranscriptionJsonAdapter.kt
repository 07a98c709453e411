/*
 * Converts PinTranscription to and from a JSON object with Moshi. fromJson gathers the six known
 * keys into local variables, skips unknown ones, and then calls the constructor once. toJson
 * writes all six keys in the same order as the options table. Only confidence is required; every
 * other field accepts both absence and an explicit null.
 */
package com.seldezo.pin

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.seldezo.ai.JsonStrings
import com.seldezo.ai.MoshiAdapters
import kotlin.collections.emptySet

class PinTranscriptionJsonAdapter(moshi: Moshi) : JsonAdapter<PinTranscription>() {
    /**
     * Indices 0 to 5 of these names match the branches in fromJson, so reordering them changes
     * which local each key fills.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("message", "language", "confidence", "truncated", "error",
            "translations")

    private val nullableStringAdapter: JsonAdapter<String?> =
        MoshiAdapters.adapterOf(moshi, String::class.java, "message")

    /**
     * confidence is a primitive double in PinTranscription, so fromJson must reject a missing or
     * null value instead of passing null through.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        MoshiAdapters.adapterOf(moshi, Double::class.javaPrimitiveType, "confidence")

    /**
     * javaObjectType selects the boxed Boolean, so a JSON null reads back as null and is kept,
     * unlike confidence.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        MoshiAdapters.adapterOf(moshi, Boolean::class.javaObjectType, "truncated")

    private val nullableListOfPinTranslationAdapter: JsonAdapter<List<PinTranslation>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PinTranslation::class.java),
            emptySet(), "translations")

    override fun toString() = JsonStrings.build(38, "GeneratedJsonAdapter(PinTranscription)")

    override fun fromJson(reader: JsonReader): PinTranscription {
        var text: String? = null
        var locale: String? = null
        var confidenceValue: Double? = null
        var truncatedFlag: Boolean? = null
        var errorFlag: Boolean? = null
        var translationList: List<PinTranslation>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> text = nullableStringAdapter.fromJson(reader)
                1 -> locale = nullableStringAdapter.fromJson(reader)
                2 -> confidenceValue = doubleAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("confidence", "confidence", reader)
                3 -> truncatedFlag = nullableBooleanAdapter.fromJson(reader)
                4 -> errorFlag = nullableBooleanAdapter.fromJson(reader)
                5 -> translationList = nullableListOfPinTranslationAdapter.fromJson(reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // An absent confidence key throws Util.missingProperty here, after the object has been
        // fully read. An explicit null was already rejected in the loop by Util.unexpectedNull.
        return PinTranscription(
            text,
            locale,
            confidenceValue ?: throw Util.missingProperty("confidence", "confidence", reader),
            truncatedFlag,
            errorFlag,
            translationList,
        )
    }

    override fun toJson(writer: JsonWriter, value: PinTranscription?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // All keys are written, nulls included, so reading the output back treats null and absent
        // fields the same way.
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("language")
        nullableStringAdapter.toJson(writer, value.language)
        writer.name("confidence")
        doubleAdapter.toJson(writer, value.confidence)
        writer.name("truncated")
        nullableBooleanAdapter.toJson(writer, value.truncated)
        writer.name("error")
        nullableBooleanAdapter.toJson(writer, value.error)
        writer.name("translations")
        nullableListOfPinTranslationAdapter.toJson(writer, value.translations)
        writer.endObject()
    }
}
