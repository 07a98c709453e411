package com.seldezo.ui.emergencyUpsell.domain

import com.seldezo.accounts.Account

/** For testing: moves the account's creation back so that the upsell ends in five minutes. */
class SetAccountCreationToTestValueUseCase {
    operator fun invoke(account: Account) {
        val created = System.currentTimeMillis() - EmergencyUpsellSettings.UPSELL_PERIOD_MS +
            EmergencyUpsellSettings.TEST_REMAINING_MS
        account.settings.putLong(EmergencyUpsellSettings.ACCOUNT_CREATION_TIME_KEY, created)
    }
}
