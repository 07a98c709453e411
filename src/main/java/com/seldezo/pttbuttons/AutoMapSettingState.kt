/*
 * Maps a config string to an auto-map mode, with each entry keeping its config key.
 */
package com.seldezo.pttbuttons

enum class AutoMapSettingState(val configKey: String) {
    MAP_ONLY("map"),
    MAP_AND_UNMAP("mapAndUnmap"),
    DISABLED("disabled");

    companion object {
        /**
         * Matching ignores case, so "MAPANDUNMAP" gives MAP_AND_UNMAP; null or unknown strings
         * fall to DISABLED, as "disabled" does.
         */
        fun fromString(value: String?): AutoMapSettingState {
            return when {
                MAP_ONLY.configKey.equals(value, true) -> MAP_ONLY
                MAP_AND_UNMAP.configKey.equals(value, true) -> MAP_AND_UNMAP
                else -> DISABLED
            }
        }
    }
}
