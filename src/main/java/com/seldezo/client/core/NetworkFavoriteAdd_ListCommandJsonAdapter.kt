/*
 * Converts ListCommand to and from a JSON object with the keys "command", "id" and "data". Reading
 * matches keys by their position in options and ignores unknown keys. It throws if any of the
 * three keys is null or absent. Writing emits all three keys in a fixed order, and the nested data
 * goes through the SeldezoThing adapter.
 */
package com.seldezo.client.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.seldezo.ai.JsonStrings
import com.seldezo.ai.MoshiAdapters
import com.seldezo.client.core.NetworkFavoriteAdd.ListCommand
import com.seldezo.client.core.NetworkFavoriteAdd.SeldezoThing
import java.io.IOException

class NetworkFavoriteAdd_ListCommandJsonAdapter(moshi: Moshi) :  JsonAdapter<ListCommand>() {

  /**
   * The order here defines the indexes 0, 1 and 2 used in fromJson's when, so the two must change
   * together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("command", "id", "data")

  /**
   * One String adapter serves both command and id.
   */
  private val stringAdapter: JsonAdapter<String> = MoshiAdapters.adapter(moshi, String::class.java, "command")

  private val thingAdapter: JsonAdapter<SeldezoThing> = MoshiAdapters.adapter(moshi, SeldezoThing::class.java, "data")

  override fun toString(): String = JsonStrings.build(52, "GeneratedJsonAdapter(NetworkFavoriteAdd.ListCommand)")

  override fun fromJson(reader: JsonReader): ListCommand {
    var commandValue: String? = null
    var idValue: String? = null
    var dataValue: SeldezoThing? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a key not in options; its name and value are skipped. A repeated
      // key overwrites the earlier value.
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
          dataValue = thingAdapter.fromJson(reader)
          if (dataValue == null) {
            // "data_" is the property name used in the error, while "data" is the JSON key.
            throw Util.unexpectedNull("data_", "data", reader)
          }
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // These checks run after the object closes, so any key never seen fails; e.g.
    // {"command":"x","id":"y"} throws for data.
    if (commandValue == null) {
      throw Util.missingProperty("command", "command", reader)
    }
    if (idValue == null) {
      throw Util.missingProperty("id", "id", reader)
    }
    if (dataValue == null) {
      throw Util.missingProperty("data_", "data", reader)
    }
    return ListCommand(command = commandValue, id = idValue, data = dataValue)
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: ListCommand?) {
    // A null ListCommand cannot be written by this adapter and throws at once.
    value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("command")
    stringAdapter.toJson(writer, value_.command)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("data")
    thingAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
