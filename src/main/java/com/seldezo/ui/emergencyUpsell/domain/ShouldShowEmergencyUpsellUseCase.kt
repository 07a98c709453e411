package com.seldezo.ui.emergencyUpsell.domain

import com.seldezo.accounts.Account
import com.seldezo.config.EmergencyUpsellConfig
import com.seldezo.util.Time

/**
 * The emergency upsell is offered to consumer accounts where emergency alerts are locked, during
 * the first weeks after the account was created, unless the user declined it for good.
 */
class ShouldShowEmergencyUpsellUseCase(
    private val time: Time,
    private val config: EmergencyUpsellConfig,
    private val getAccountCreationTimestamp: GetAccountCreationTimestampUseCase,
) {
    operator fun invoke(account: Account?): Boolean {
        if (account == null || account.mesh || !config.lockedEmergencyAlerts) return false
        if (account.settings.optBoolean(EmergencyUpsellSettings.DONT_SHOW_AGAIN_KEY, false)) return false
        val created = getAccountCreationTimestamp(account)
        if (created <= 0L) return false
        return time.systemTime - created < EmergencyUpsellSettings.UPSELL_PERIOD_MS
    }
}
