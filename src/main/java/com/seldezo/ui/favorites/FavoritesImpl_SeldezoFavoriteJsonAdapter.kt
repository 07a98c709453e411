/*
 * Converts SeldezoFavorite to and from a JSON object with keys name, id and channel. name and id
 * are required. A JSON null for either throws at once, and an absent one throws after the object
 * is closed. channel is optional: reading it clears bit 2 of a mask. When channel is missing, a
 * cached reflective constructor receives the mask so the class default applies. Unknown keys are
 * skipped, and toJson writes all three keys in a fixed order.
 */
package com.seldezo.ui.favorites

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.seldezo.ai.JsonStrings
import com.seldezo.ai.MoshiAdapters
import com.seldezo.ui.favorites.FavoritesImpl.SeldezoFavorite
import java.io.IOException
import java.lang.reflect.Constructor

@Suppress("unused")
class FavoritesImpl_SeldezoFavoriteJsonAdapter(moshi: Moshi) : JsonAdapter<SeldezoFavorite>() {
    /**
     * Positions 0, 1 and 2 match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "id", "channel")
    private val stringAdapter: JsonAdapter<String?>
    private val booleanAdapter: JsonAdapter<Boolean?>

    @Volatile
    private var constructorRef: Constructor<SeldezoFavorite>? = null

    init {
        // The primitive boolean type matches the constructor parameter, which the reflective
        // lookup below declares as Boolean.TYPE.
        val type = (Boolean::class.javaPrimitiveType)!!
        this.stringAdapter = MoshiAdapters.adapter(moshi, String::class.java, "name")
        this.booleanAdapter = MoshiAdapters.adapter(moshi, type, "channel")
    }

    override fun toString(): String {
        return JsonStrings.get(49, "GeneratedJsonAdapter(FavoritesImpl.SeldezoFavorite)")
    }

    override fun fromJson(reader: JsonReader): SeldezoFavorite {
        reader.beginObject()

        var label: String? = null
        var id: String? = null
        // Starting at false lets a non-null value reach the primitive boolean parameter even when
        // the key is absent.
        var channel: Boolean? = false
        // Stays -1 unless "channel" was read; otherwise the synthetic constructor applies its default.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    label = stringAdapter.fromJson(reader)
                    if (label == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }

                1 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                2 -> {
                    channel = booleanAdapter.fromJson(reader)
                    if (channel == null) {
                        throw Util.unexpectedNull("channel", "channel", reader)
                    }
                    // -5 clears only bit 2, the bit for channel, the third constructor parameter.
                    mask = mask and -5
                }
            }
        }

        reader.endObject()

        // name and id have no mask bits to check, so their absence is caught by missingProperty in
        // either branch.
        return if (mask == -5) {
            SeldezoFavorite(
                name = label ?: throw Util.missingProperty("name", "name", reader),
                id = id ?: throw Util.missingProperty("id", "id", reader),
                channel = channel!!
            )
        } else {
            // The extra int parameter takes the mask and the marker parameter takes a trailing
            // null; the lookup happens once per adapter.
            val ctor = constructorRef ?: SeldezoFavorite::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                java.lang.Boolean.TYPE,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // Example: {"name":"a","id":"b"} leaves mask at -1, so the class default for channel
            // replaces the false passed here.
            ctor.newInstance(
                label ?: throw Util.missingProperty("name", "name", reader),
                id ?: throw Util.missingProperty("id", "id", reader),
                channel,
                mask,
                null
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: SeldezoFavorite?) {
        // Only non-null values are written; a JSON null output needs the nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("channel")
        booleanAdapter.toJson(writer, value_.channel)
        writer.endObject()
    }

    companion object {
        const val FIELD_COUNT: Int = 8
    }
}
