/*
 * Holds one immutable snapshot of the history player's controls: which buttons are shown or
 * enabled, whether playback or seeking is active, the chosen speed and the index being played.
 */
package com.seldezo.ui

import com.seldezo.history.HistoryPlayerSpeed

data class DetailsDlgHistoryPlayerState(
    val speed: HistoryPlayerSpeed,
    val localization: Localization,
    val seeking: Boolean,
    val playing: Boolean,
    val playVisible: Boolean,
    val playEnabled: Boolean,
    val stopVisible: Boolean,
    val pauseVisible: Boolean,
    val pauseEnabled: Boolean,
    val previousEnabled: Boolean,
    val nextEnabled: Boolean,
    val speedEnabled: Boolean,
    val playingIndex: Int
) {
    /**
     * Groups the content-description text for the five control buttons.
     */
    data class Localization(
        val playContentDescription: String,
        val stopContentDescription: String,
        val pauseContentDescription: String,
        val previousContentDescription: String,
        val nextContentDescription: String
    )

}
