package com.seldezo.ui.emergencyUpsell.domain

import com.seldezo.accounts.Account

/** When the account was created on this device, in ms; 0 when unknown. */
class GetAccountCreationTimestampUseCase {
    operator fun invoke(account: Account): Long =
        account.settings.optLong(EmergencyUpsellSettings.ACCOUNT_CREATION_TIME_KEY, 0L)
}
