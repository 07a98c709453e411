package com.seldezo.ui.emergencyUpsell.domain

import com.seldezo.accounts.Account
import javax.inject.Inject

/** Records whether the user asked not to see the emergency upsell again. */
class StoreDontShowAgainEmergencyUpsellUseCase @Inject constructor() {
    operator fun invoke(account: Account, dontShowAgain: Boolean) {
        account.settings.putBoolean(EmergencyUpsellSettings.DONT_SHOW_AGAIN_KEY, dontShowAgain)
    }
}
