/*
 * Models a work state whose variants may carry a trial day count; formatTrialDaysLeft renders that
 * count in the default locale, or returns null when it is absent.
 */
package com.seldezo.ui.iap.domain

import java.text.NumberFormat

sealed class SeldezoWorkState(
    open val trialDaysLeft: Int? = null
) {

    data object None : SeldezoWorkState()

    data class Mesh(val locked: Boolean, override val trialDaysLeft: Int?) :
        SeldezoWorkState()

    data class Consumer(override val trialDaysLeft: Int?) :
        SeldezoWorkState()

    fun formatTrialDaysLeft(): String? {

        val daysLeft = trialDaysLeft ?: return null
        /**
         * With an English default locale, a count of 1234 renders as "1,234".
         */
        return NumberFormat.getInstance().format(
            daysLeft
        )
    }
}
