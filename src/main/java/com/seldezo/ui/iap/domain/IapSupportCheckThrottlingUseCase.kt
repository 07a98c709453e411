package com.seldezo.ui.iap.domain

import com.seldezo.accounts.Account
import com.seldezo.util.Time
import javax.inject.Inject

/** Support requests are limited to one a day per account. */
class IapSupportCheckThrottlingUseCase @Inject constructor(
    private val time: Time,
) {
    /** True while the last request of [account] is less than a day old. */
    fun isThrottled(account: Account): Boolean {
        val last = account.settings.optLong(IapSupportSettings.LAST_SUPPORT_REQUEST_KEY, 0L)
        return last > 0L && time.currentTimeMillis() - last < IapSupportSettings.SUPPORT_THROTTLE_MS
    }

    /** Starts the day of [account] now, or again when the server says it is throttled. */
    fun markRequested(account: Account) {
        account.settings.putLong(IapSupportSettings.LAST_SUPPORT_REQUEST_KEY, time.currentTimeMillis())
    }
}
