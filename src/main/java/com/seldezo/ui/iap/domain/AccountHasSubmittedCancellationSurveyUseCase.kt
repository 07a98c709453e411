package com.seldezo.ui.iap.domain

import com.seldezo.accounts.Account
import javax.inject.Inject

/** Whether the account has answered the cancellation survey. */
class AccountHasSubmittedCancellationSurveyUseCase @Inject constructor() {
    operator fun invoke(account: Account): Boolean =
        account.settings.optBoolean(IapSupportSettings.CANCELLATION_SURVEY_SUBMITTED_KEY, false)
}
