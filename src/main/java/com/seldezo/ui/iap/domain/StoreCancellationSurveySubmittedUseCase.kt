package com.seldezo.ui.iap.domain

import com.seldezo.accounts.Account
import javax.inject.Inject

/** Records whether the account has answered the cancellation survey. */
class StoreCancellationSurveySubmittedUseCase @Inject constructor() {
    operator fun invoke(account: Account, submitted: Boolean) {
        account.settings.putBoolean(IapSupportSettings.CANCELLATION_SURVEY_SUBMITTED_KEY, submitted)
    }
}
