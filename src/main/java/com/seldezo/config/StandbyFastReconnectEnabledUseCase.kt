package com.seldezo.config

import com.seldezo.accounts.Account

/**
 * Whether a sign-in of the account may take the fast reconnect path after standby.
 */
interface StandbyFastReconnectEnabledUseCase {
    fun check(account: Account?): Boolean
}
