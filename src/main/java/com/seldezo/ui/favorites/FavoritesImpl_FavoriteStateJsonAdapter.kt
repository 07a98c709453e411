/*
 * Converts FavoriteState to and from a JSON object with keys timeStamp, channels and users.
 * fromJson walks the object once and keeps each recognised value in a local. It clears one mask
 * bit per key it sees and skips unknown keys. If every key was present it calls the constructor
 * directly. Otherwise it looks up a default-aware constructor by reflection once, caches it in
 * constructorRef and passes it the mask so absent properties get their defaults. toJson writes the
 * three keys in a fixed order through the adapters built in init.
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
import com.seldezo.ui.favorites.FavoritesImpl.FavoriteState
import com.seldezo.ui.favorites.FavoritesImpl.SeldezoFavorite
import java.io.IOException
import java.lang.reflect.Constructor

@Suppress("unused")
class FavoritesImpl_FavoriteStateJsonAdapter(moshi: Moshi) : JsonAdapter<FavoriteState>() {
    /**
     * The order here fixes what selectName returns: 0 for timeStamp, 1 for channels, 2 for users,
     * matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("timeStamp", "channels", "users")
    private val longAdapter: JsonAdapter<Long?>
    private val listOfSeldezoFavoriteAdapter: JsonAdapter<List<SeldezoFavorite>>

    @Volatile
    private var constructorRef: Constructor<FavoriteState>? = null

    init {
        val type = (Long::class.javaPrimitiveType)!!
        this.longAdapter = MoshiAdapters.adapter(moshi, type, "timeStamp")
        // This one adapter is shared by channels and users, since both are lists of
        // SeldezoFavorite.
        this.listOfSeldezoFavoriteAdapter = moshi.adapter(
            Types.newParameterizedType(List::class.java, SeldezoFavorite::class.java),
            emptySet(),
            "channels"
        )
    }

    override fun toString(): String {
        return JsonStrings.get(49, "GeneratedJsonAdapter(FavoritesImpl.FavoriteState)")
    }

    override fun fromJson(reader: JsonReader): FavoriteState {
        reader.beginObject()

        // Left at 0 when timeStamp is absent; the still-set mask bit then makes the constructor
        // ignore it.
        var stamp: Long = 0
        // Each property read clears its bit; remaining bits mark properties that take their default value.
        var mask = -1
        var channelItems: List<SeldezoFavorite>? = null
        var users: List<SeldezoFavorite>? = null

        while (reader.hasNext()) {
            // -1 means the name is not in options; skipName and skipValue consume it so the loop
            // can move on.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    val value = longAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull("timeStamp", "timeStamp", reader)
                    }
                    stamp = value
                    // -2 clears bit 0; further down, -3 clears bit 1 and -5 clears bit 2.
                    mask = mask and -2
                }

                1 -> {
                    channelItems = listOfSeldezoFavoriteAdapter.fromJson(reader)
                    if (channelItems == null) {
                        throw Util.unexpectedNull("channels", "channels", reader)
                    }
                    mask = mask and -3
                }

                2 -> {
                    users = listOfSeldezoFavoriteAdapter.fromJson(reader)
                    if (users == null) {
                        throw Util.unexpectedNull("users", "users", reader)
                    }
                    mask = mask and -5
                }
            }
        }

        reader.endObject()

        // -8 is -1 with bits 0 to 2 cleared, so all three keys were read. Example: an object with
        // only timeStamp and channels leaves -4, bit 2 still set, so users takes its default.
        return if (mask == -8) {
            FavoriteState(
                timeStamp = stamp,
                channels = channelItems!!,
                users = users!!
            )
        } else {
            val ctor = constructorRef ?: FavoriteState::class.java.getDeclaredConstructor(
                java.lang.Long.TYPE,
                List::class.java,
                List::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // The trailing null fills the marker parameter; a null channelItems or users is passed
            // only where its bit is still set.
            ctor.newInstance(stamp, channelItems, users, mask, null)
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: FavoriteState?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("timeStamp")
        longAdapter.toJson(writer, value_.timeStamp)
        writer.name("channels")
        listOfSeldezoFavoriteAdapter.toJson(writer, value_.channels)
        writer.name("users")
        listOfSeldezoFavoriteAdapter.toJson(writer, value_.users)
        writer.endObject()
    }

    companion object {
        const val FIELD_COUNT: Int = 8
    }
}
