package com.seldezo.history

/**
 * Why an emergency ended, when it didn't end the usual way. Stored in history and recents as an int.
 */
enum class EmergencyEndReason(val value: Int) {
    DISCONNECT(1);

    companion object {
        /**
         * Null for 0 and for unknown values.
         */
        @JvmStatic
        fun parse(value: Int): EmergencyEndReason? = entries.firstOrNull { it.value == value }

        @JvmStatic
        fun save(reason: EmergencyEndReason?): Int = reason?.value ?: 0
    }
}
