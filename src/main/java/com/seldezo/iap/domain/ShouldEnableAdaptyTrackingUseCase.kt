package com.seldezo.iap.domain

import com.seldezo.accounts.Account

/**
 * Subscription tracking runs only for valid accounts of trial Seldezo Work networks, the ones that
 * can still subscribe.
 */
class ShouldEnableAdaptyTrackingUseCase {
    operator fun invoke(account: Account): Boolean = account.valid && account.mesh && account.trialNetwork
}
