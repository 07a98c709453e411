package com.seldezo.ai

/**
 * Builds the toString() text of the hand-written JsonAdapters in a buffer of the given capacity.
 */
object JsonStrings {
    @JvmStatic
    fun build(capacity: Int, text: String): String = StringBuilder(capacity).append(text).toString()

    @JvmStatic
    fun buildString(capacity: Int, text: String): String = build(capacity, text)

    @JvmStatic
    fun decode(capacity: Int, text: String): String = build(capacity, text)

    @JvmStatic
    fun get(capacity: Int, text: String): String = build(capacity, text)
}
