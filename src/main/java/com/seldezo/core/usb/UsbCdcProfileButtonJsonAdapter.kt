/*
 * Moshi adapter that reads and writes UsbCdcProfileButton as an object with keyCode, subtype and
 * index. fromJson matches names against a prebuilt options table, skips unknown names, rejects
 * explicit nulls and requires all three fields. toJson writes the fields in a fixed order. keyCode
 * and index share one Int adapter.
 */
package com.seldezo.core.usb

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.seldezo.ai.JsonStrings
import com.seldezo.ai.MoshiAdapters
import com.seldezo.pttbuttons.PttButtonSubtype

internal class UsbCdcProfileButtonJsonAdapter(moshi: Moshi) : JsonAdapter<UsbCdcProfileButton>() {
    /**
     * selectName returns positions 0, 1 and 2 from this table, and the branches in fromJson switch
     * on them, so the two orders must match.
     */
    private val options = JsonReader.Options.of("keyCode", "subtype", "index")
    private val intAdapter: JsonAdapter<Int> = MoshiAdapters.adapter(moshi, Int::class.java, "keyCode")
    private val subtypeAdapter: JsonAdapter<PttButtonSubtype> =
        MoshiAdapters.adapter(moshi, PttButtonSubtype::class.java, "subtype")

    override fun fromJson(reader: JsonReader): UsbCdcProfileButton {
        reader.beginObject()
        var keyCode: Int? = null
        var subtype: PttButtonSubtype? = null
        var index: Int? = null
        while (reader.hasNext()) {
            // -1 means a name outside options. skipName and skipValue consume the name and its
            // value so the reader stays aligned.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> keyCode = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("keyCode", "keyCode", reader)
                1 -> subtype = subtypeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("subtype", "subtype", reader)
                2 -> index = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("index", "index", reader)
            }
        }
        reader.endObject()
        // A field absent from the JSON is still null here and raises missingProperty. A repeated
        // field keeps its last value.
        return UsbCdcProfileButton(
            keyCode ?: throw Util.missingProperty("keyCode", "keyCode", reader),
            subtype ?: throw Util.missingProperty("subtype", "subtype", reader),
            index ?: throw Util.missingProperty("index", "index", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: UsbCdcProfileButton?) {
        // Writes only non-null values; nullable callers must wrap the adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("keyCode"); intAdapter.toJson(writer, value_.keyCode)
        writer.name("subtype"); subtypeAdapter.toJson(writer, value_.subtype)
        writer.name("index"); intAdapter.toJson(writer, value_.index)
        writer.endObject()
    }

    override fun toString(): String = JsonStrings.build(41, "GeneratedJsonAdapter(UsbCdcProfileButton)")
}
