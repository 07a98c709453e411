/*
 * Integer comparison returning -1, 0 or 1, plus a comparator over untyped values.
 */
package com.seldezo.util

class IntUtils {

    companion object {
        @JvmStatic
        fun compare(i1: Int, i2: Int): Int {
            return when (i1) {
                i2 -> 0
                in Int.MIN_VALUE..<i2 -> -1
                else -> 1
            }
        }

        /**
         * Values that are not Numbers compare as 0, and Numbers are truncated to Int.
         */
        @JvmStatic
        val comparator: Compare = Compare { i1, i2 ->
            compare((i1 as? Number)?.toInt() ?: 0, (i2 as? Number)?.toInt() ?: 0)
        }
    }
}
