package com.seldezo.silencemessages

import com.seldezo.accounts.Account
import com.seldezo.availabilityschedule.data.SilenceModeRepository
import javax.inject.Inject

/**
 * Whether the account has silenced its messages.
 */
class GetAccountSilenceModeUseCase @Inject constructor(
    private val silenceModeRepository: SilenceModeRepository
) {
    operator fun invoke(account: Account): Boolean = silenceModeRepository.get(account)
}
