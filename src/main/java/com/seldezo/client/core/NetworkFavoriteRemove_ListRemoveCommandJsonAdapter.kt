/*
 * Converts ListRemoveCommand to and from a JSON object with the keys "command", "id" and "items".
 * fromJson selects each key by its index in options and skips unknown keys. It throws when a value
 * is null or a key never appears. toJson writes the three keys in a fixed order, delegating the
 * list to a List<String> adapter.
 */
package com.seldezo.client.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.seldezo.ai.JsonStrings
import com.seldezo.ai.MoshiAdapters
import com.seldezo.client.core.NetworkFavoriteRemove.ListRemoveCommand
import java.io.IOException

class NetworkFavoriteRemove_ListRemoveCommandJsonAdapter(moshi: Moshi) :  JsonAdapter<ListRemoveCommand>() {

  /**
   * The position of each name sets the index matched in fromJson, so reordering breaks the when
   * below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("command", "id", "items")

  private val stringAdapter: JsonAdapter<String> = MoshiAdapters.adapter(moshi, String::class.java, "command")

  /**
   * The parameterized type lets Moshi build an adapter for List<String> rather than a raw List.
   */
  private val itemsAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet<kotlin.Annotation>(), "items")

  override fun toString(): String = JsonStrings.build(61, "GeneratedJsonAdapter(NetworkFavoriteRemove.ListRemoveCommand)")

  override fun fromJson(reader: JsonReader): ListRemoveCommand {
    var commandValue: String? = null
    var idValue: String? = null
    var itemsValue: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A -1 from selectName means an unknown key, which is skipped along with its value. A
      // duplicate key keeps the last value.
      when (reader.selectName(options)) {
        0 -> {
          commandValue = stringAdapter.fromJson(reader)
          if (commandValue == null) {
            throw Util.unexpectedNull("command", "command", reader)
          }
        }
        1 -> {
          idValue = stringAdapter.fromJson(reader)
          if (idValue == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        2 -> {
          itemsValue = itemsAdapter.fromJson(reader)
          if (itemsValue == null) {
            // A JSON null for items is rejected; an empty array is accepted as an empty list.
            throw Util.unexpectedNull("items", "items", reader)
          }
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared fails after endObject; e.g. {"command":"x","items":[]} throws for
    // id.
    if (commandValue == null) {
      throw Util.missingProperty("command", "command", reader)
    }
    if (idValue == null) {
      throw Util.missingProperty("id", "id", reader)
    }
    if (itemsValue == null) {
      throw Util.missingProperty("items", "items", reader)
    }
    return ListRemoveCommand(command = commandValue, id = idValue, items = itemsValue)
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: ListRemoveCommand?) {
    // A null value has no JSON form here, so writing it throws before any output.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("command")
    stringAdapter.toJson(writer, value_.command)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("items")
    itemsAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
