package com.seldezo.util

/**
 * Standard Base64 without line breaks.
 */
object Base64 {
    @JvmStatic
    fun encodeBytes(data: ByteArray): String = android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP)

    @JvmStatic
    fun decode(text: String): ByteArray = android.util.Base64.decode(text, android.util.Base64.DEFAULT)
}
