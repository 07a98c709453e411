package com.seldezo.availabilityschedule.data

import com.seldezo.accounts.Account

/**
 * Tells the network's server that the account silenced or unsilenced its messages.
 */
interface SilenceModeRemoteDataSource {
    /**
     * Returns whether the server took the change.
     */
    suspend fun setSilenced(account: Account, silenced: Boolean): Boolean
}
