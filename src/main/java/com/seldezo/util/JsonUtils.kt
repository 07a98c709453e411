package com.seldezo.util

import org.json.JSONArray
import org.json.JSONObject

object JsonUtils {
    /**
     * True when both hold the same names and values, in any order of the names; two nulls are the
     * same.
     */
    @JvmStatic
    fun same(a: JSONObject?, b: JSONObject?): Boolean {
        if (a == null || b == null) {
            return a == null && b == null
        }
        if (a.length() != b.length()) {
            return false
        }
        for (key in a.keys()) {
            if (!b.has(key) || !sameValue(a.opt(key), b.opt(key))) {
                return false
            }
        }
        return true
    }

    private fun sameValue(a: Any?, b: Any?): Boolean = when {
        a is JSONObject && b is JSONObject -> same(a, b)
        a is JSONArray && b is JSONArray -> a.length() == b.length() &&
            (0 until a.length()).all { sameValue(a.opt(it), b.opt(it)) }
        a is Number && b is Number -> a.toDouble() == b.toDouble()
        else -> a == b
    }
}
