package com.seldezo.ai

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

/**
 * Looks up the adapter of one property type for the hand-written JsonAdapters, as Moshi's
 * generated adapters do: no qualifier annotations, the property name for error messages.
 */
object MoshiAdapters {
    @JvmStatic
    fun <T> adapter(moshi: Moshi, type: Class<out T>?, name: String): JsonAdapter<T> =
        moshi.adapter(requireNotNull(type) { "No type for $name" }, emptySet(), name)

    @JvmStatic
    fun <T> adapterOf(moshi: Moshi, type: Class<out T>?, name: String): JsonAdapter<T> = adapter(moshi, type, name)

    @JvmStatic
    fun <T> create(moshi: Moshi, type: Class<out T>?, name: String): JsonAdapter<T> = adapter(moshi, type, name)

    @JvmStatic
    fun <T> createAdapter(moshi: Moshi, type: Class<out T>?, name: String): JsonAdapter<T> = adapter(moshi, type, name)
}
