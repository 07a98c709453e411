package com.seldezo.ui.emergencyUpsell.domain

import com.seldezo.accounts.Account

/** Records when the account was created on this device. */
class StoreAccountCreationTimeUseCase {
    operator fun invoke(account: Account, timeMs: Long) {
        account.settings.putLong(EmergencyUpsellSettings.ACCOUNT_CREATION_TIME_KEY, timeMs)
    }
}
