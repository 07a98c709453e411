package com.seldezo.availabilityschedule.data

import com.seldezo.accounts.Account
import javax.inject.Inject

/**
 * Keeps the silenced-messages mode in the account's settings.
 */
class SilenceModeLocalDataSourceImpl @Inject constructor() : SilenceModeLocalDatasource {
    override fun get(account: Account): Boolean = account.settings.silenceModeActive

    override fun set(account: Account, silenced: Boolean) {
        account.settings.silenceModeActive = silenced
    }
}
