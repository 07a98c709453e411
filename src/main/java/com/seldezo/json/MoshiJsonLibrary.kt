package com.seldezo.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.lang.reflect.Type
import java.util.Date

/**
 * Uses the generated adapters where a class has one and reflection otherwise; dates are written
 * as RFC 3339 text.
 */
class MoshiJsonLibrary : JsonLibrary {

    override fun <T> parse(json: String, type: Class<T>): T? = fromJson(adapter(type), json)

    override fun parse(json: String, type: Type): Any? = fromJson(adapter<Any>(type), json)

    override fun <T> produce(value: T, type: Class<T>): String? = toJson(adapter(type), value)

    override fun produce(value: Any?, type: Type): String? = toJson(adapter<Any>(type), value)

    private fun <T> adapter(type: Type): JsonAdapter<T> =
        try {
            moshi.adapter(type)
        } catch (ex: IllegalArgumentException) {
            throw JsonLibraryDataException("No JSON adapter for $type", ex)
        }

    private fun <T> fromJson(adapter: JsonAdapter<T>, json: String): T? =
        try {
            adapter.fromJson(json)
        } catch (ex: JsonDataException) {
            throw JsonLibraryDataException(ex.message, ex)
        } catch (ex: IOException) {
            throw JsonLibraryDataException(ex.message, ex)
        }

    private fun <T> toJson(adapter: JsonAdapter<T>, value: T?): String? =
        try {
            adapter.toJson(value)
        } catch (ex: JsonDataException) {
            throw JsonLibraryDataException(ex.message, ex)
        }

    private companion object {
        val moshi: Moshi = Moshi.Builder().add(Date::class.java, Rfc3339DateJsonAdapter()).add(KotlinJsonAdapterFactory()).build()
    }
}
