package com.seldezo.util

object TypeUtils {
    /**
     * The value as the type the caller expects.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> castOrNull(value: Any?): T? = try {
        value as T?
    } catch (_: ClassCastException) {
        null
    }
}
