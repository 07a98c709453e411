package com.seldezo.ui.iap.domain

import com.seldezo.accounts.Account
import com.seldezo.config.FirebaseConfig
import javax.inject.Inject

/** The survey is asked once per account before cancelling, where it is enabled. */
class ShouldShowCancellationSurveyUseCase @Inject constructor(
    private val firebaseConfig: FirebaseConfig,
    private val accountHasSubmitted: AccountHasSubmittedCancellationSurveyUseCase,
) {
    operator fun invoke(account: Account): Boolean =
        firebaseConfig.enableIapCancellationSurvey && !accountHasSubmitted(account)
}
