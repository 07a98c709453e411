/*
 * Read-only value pairing current, added and resulting user counts with their price strings, plus
 * a cap.
 */
package com.seldezo.ui.quickjoin.model

data class AddMoreSeatsPlanData(
    val currentUsers: Int,
    val additionalUsers: Int,
    val newUserCount: Int,
    val currentFormattedPrice: String,
    val additionalFormattedPrice: String,
    val newFormattedPrice: String,
    val maxUsers: Int,
    val additionalSeatsRange: List<Int>,
)
