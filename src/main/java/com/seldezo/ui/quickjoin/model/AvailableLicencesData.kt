/*
 * Sealed result: seat figures with capability flags, or a generic failure.
 */
package com.seldezo.ui.quickjoin.model

sealed class AvailableLicencesData {
    data class Success(
        val canAddUsers: Boolean,
        val availableSeats: Int,
        val maxUsers: Int,
        val canUpgradeInApp: Boolean
    ) : AvailableLicencesData()

    /**
     * Single shared instance carrying no detail.
     */
    data object GenericError : AvailableLicencesData()
}
