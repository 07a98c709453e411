package com.seldezo.json

import java.lang.reflect.Type

/**
 * Converts between JSON text and typed objects. Malformed or mismatching data throws
 * [JsonLibraryDataException].
 */
interface JsonLibrary {
    fun <T> parse(json: String, type: Class<T>): T?

    fun parse(json: String, type: Type): Any?

    fun <T> produce(value: T, type: Class<T>): String?

    fun produce(value: Any?, type: Type): String?
}
