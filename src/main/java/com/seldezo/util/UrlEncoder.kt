package com.seldezo.util

import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Encodes values for URLs and form bodies (UTF-8).
 */
object UrlEncoder {
    @JvmStatic
    fun encode(value: String?): String = URLEncoder.encode(value.orEmpty(), "UTF-8")

    /**
     * A value that can't be decoded is given back as it is.
     */
    @JvmStatic
    fun decode(value: String?): String {
        val text = value.orEmpty()
        return try {
            URLDecoder.decode(text, "UTF-8")
        } catch (_: IllegalArgumentException) {
            text
        }
    }
}
