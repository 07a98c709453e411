/*
 * Maps each PTT button mode to a stored integer and back. NONE is -1 and the other modes run from
 * 0 to 3. fromInt returns NONE for any unmatched value, so every mode survives a round trip.
 */
package com.seldezo.pttbuttons

import kotlin.jvm.JvmStatic

enum class PttButtonMode {
    NONE {
        override fun toInt(): Int = -1
    },
    HOLD_TO_TALK {
        override fun toInt(): Int = 0
    },
    TOGGLE {
        override fun toInt(): Int = 1
    },
    SPECIAL {
        override fun toInt(): Int = 2
    },
    DISABLED {
        override fun toInt(): Int = 3
    };

    abstract fun toInt(): Int

    companion object {
        @JvmStatic
        fun fromInt(value: Int): PttButtonMode =
            when (value) {
                0 -> HOLD_TO_TALK
                1 -> TOGGLE
                2 -> SPECIAL
                3 -> DISABLED
                else -> NONE
            }
    }
}
