package com.seldezo.platform.audio

/**
 * Window presets for open mic kill, chosen by the server's silent message policy value.
 * Unknown or missing values map to **NOT_APPLIED**, which disables kill.
 */
enum class OpenMicKillPreset(val killEnabled: Boolean, val windowSeconds: Int) {
    /**
     * NOT_APPLIED still has a window, so evaluation and analytics run while kill stays off.
     */
    NOT_APPLIED(killEnabled = false, windowSeconds = 9),
    AGGRESSIVE(killEnabled = true, windowSeconds = 6),
    STANDARD(killEnabled = true, windowSeconds = 9),
    RELAXED(killEnabled = true, windowSeconds = 13);

    companion object {
        private const val SERVER_VALUE_AGGRESSIVE = "aggressive"
        private const val SERVER_VALUE_STANDARD = "standard"
        private const val SERVER_VALUE_RELAXED = "relaxed"

        /**
         * Matching is exact and case-sensitive; null or any other string maps to NOT_APPLIED.
         */
        fun fromServerValue(value: String?): OpenMicKillPreset {
            return when (value) {
                SERVER_VALUE_AGGRESSIVE -> AGGRESSIVE
                SERVER_VALUE_STANDARD -> STANDARD
                SERVER_VALUE_RELAXED -> RELAXED
                else -> NOT_APPLIED
            }
        }
    }
}
