/*
 * Converts NetworkUserCategorizationAdd.ListCommand to and from a JSON object with the keys
 * command, id and data. When reading, each name is matched against a prebuilt Options table, and
 * the index that selectName returns picks the branch. One string adapter serves both command and
 * id, and a UserCategory adapter handles data. All three fields are required and must be non-null,
 * and unknown keys are skipped.
 */
package com.seldezo.client.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.seldezo.ai.JsonStrings
import com.seldezo.ai.MoshiAdapters

/**
 * JsonAdapter for [NetworkUserCategorizationAdd.ListCommand].
 */
class NetworkUserCategorizationAdd_ListCommandJsonAdapter(moshi: Moshi) :
    JsonAdapter<NetworkUserCategorizationAdd.ListCommand>() {

    /**
     * The order of these names fixes the indices 0, 1 and 2 that the when branches in fromJson
     * rely on, so reordering them would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("command", "id", "data")
    private val stringAdapter: JsonAdapter<String> =
        MoshiAdapters.createAdapter(moshi, String::class.java, "command")
    private val userCategoryAdapter: JsonAdapter<UserCategory> =
        MoshiAdapters.createAdapter(moshi, UserCategory::class.java, "data")

    override fun toString(): String =
        JsonStrings.build(62, "GeneratedJsonAdapter(NetworkUserCategorizationAdd.ListCommand)")

    override fun fromJson(reader: JsonReader): NetworkUserCategorizationAdd.ListCommand {
        reader.beginObject()
        var cmdCommand: String? = null
        var id: String? = null
        var data: UserCategory? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    cmdCommand = stringAdapter.fromJson(reader)
                    // An explicit JSON null throws here straight away, while an absent key is only
                    // caught after the loop, so the two failures give different errors.
                    if (cmdCommand == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull("command", "command", reader)
                    }
                }
                1 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull("id", "id", reader)
                    }
                }
                2 -> {
                    data = userCategoryAdapter.fromJson(reader)
                    if (data == null) {
                        // The first argument names the Kotlin property data_ and the second the
                        // JSON key data.
                        throw com.squareup.moshi.internal.Util.unexpectedNull("data_", "data", reader)
                    }
                }
                -1 -> {
                    // Both the name and the value of an unknown key are consumed, so payloads with
                    // extra fields still parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null; for example, {"command":"x","id":"y"}
        // fails at the data check below.
        if (cmdCommand == null) {
            throw com.squareup.moshi.internal.Util.missingProperty("command", "command", reader)
        }
        if (id == null) {
            throw com.squareup.moshi.internal.Util.missingProperty("id", "id", reader)
        }
        if (data == null) {
            throw com.squareup.moshi.internal.Util.missingProperty("data_", "data", reader)
        }
        return NetworkUserCategorizationAdd.ListCommand(cmdCommand!!, id!!, data!!)
    }

    /**
     * Keys are always written in the order command, id, data, and a null value throws, so callers
     * with nullable values must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: NetworkUserCategorizationAdd.ListCommand?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("command")
        stringAdapter.toJson(writer, value_.command)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("data")
        userCategoryAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
