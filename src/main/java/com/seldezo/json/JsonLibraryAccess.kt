package com.seldezo.json

import java.lang.reflect.Type

/**
 * The process-wide JSON library, for code that is not injected.
 */
object JsonLibraryAccess {
    @JvmField
    val instance: JsonLibrary = MoshiJsonLibrary()

    @JvmField
    val library: JsonLibrary = instance

    @JvmField
    val adapter: JsonLibrary = instance

    @JvmField
    val parser: JsonLibrary = instance

    fun <T> parse(json: String, type: Class<T>): T? = instance.parse(json, type)

    fun parse(json: String, type: Type): Any? = instance.parse(json, type)

    fun <T> produce(value: T, type: Class<T>): String? = instance.produce(value, type)

    fun produce(value: Any?, type: Type): String? = instance.produce(value, type)
}
