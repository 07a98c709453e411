package com.seldezo.availabilityschedule.data

import com.seldezo.accounts.Account

/**
 * Where the silenced-messages mode of an account is kept on the device.
 */
interface SilenceModeLocalDatasource {
    fun get(account: Account): Boolean

    fun set(account: Account, silenced: Boolean)
}
