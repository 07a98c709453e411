package com.seldezo.availabilityschedule.data

import com.seldezo.accounts.Account

/**
 * The silenced-messages mode of the accounts.
 */
interface SilenceModeRepository {
    fun get(account: Account): Boolean

    /**
     * Keeps the mode locally and reports it to the server.
     */
    suspend fun setSilenced(account: Account, silenced: Boolean)

    /**
     * Keeps the mode the server reported, without reporting it back.
     */
    fun setSilencedFromRemote(account: Account, silenced: Boolean)
}
