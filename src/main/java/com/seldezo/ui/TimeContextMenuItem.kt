/*
 * Defines a fixed set of duration choices for a context menu. Each item's id is its millisecond
 * value converted to Int, and its text comes from LanguageManager, with a value of zero meaning
 * forever.
 */
package com.seldezo.ui

import com.seldezo.localization.LanguageManager

/**
 * The largest value, 86400000, fits in an Int, so the ids stay distinct and TimeForever gets id 0.
 */
sealed class TimeContextMenuItem private constructor(val timeMillis: Long, image: String) :
    ContextMenuItem(id = timeMillis.toInt(), textString = "", image = image) {

    /**
     * Any positive value is formatted as a duration string; zero uses the forever label instead.
     */
    override fun getText(languageManager: LanguageManager): CharSequence {
        return if (timeMillis > 0L)
            languageManager.getDurationString(timeMillis, 1, false, true, false)
        else
            languageManager.optString("menu_block_user_forever")
    }

    data object Time5Minutes : TimeContextMenuItem(300000L, "ic_clock")
    data object Time1Hour : TimeContextMenuItem(3600000L, "ic_clock")
    data object Time5Hour : TimeContextMenuItem(18000000L, "ic_clock")
    data object Time1Day : TimeContextMenuItem(86400000L, "ic_clock")
    data object TimeForever : TimeContextMenuItem(0L, "ic_block_user")

    companion object {

        private const val FIVE_MINUTES_MILLIS: Long = 5 * 60 * 1000
        private const val FIVE_HOURS_MILLIS: Long = 5 * 60 * 60 * 1000
    }
}
