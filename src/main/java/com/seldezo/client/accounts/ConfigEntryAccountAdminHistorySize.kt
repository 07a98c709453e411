/*
 * Exposes the account's historyAdminSize field as the "historyAdminSize" integer config entry,
 * reading and writing it directly.
 */
package com.seldezo.client.accounts

import com.seldezo.accounts.AccountsConfig

class ConfigEntryAccountAdminHistorySize (
    configArg: AccountsConfig,
    override val account : AccountEx
) : ConfigEntryAccountInt("historyAdminSize", configArg, account) {

    override fun getLocalValue() : Int {
        return account.historyAdminSize
    }

    override fun setLocalValue(value: Int) {
        account.historyAdminSize = value
    }
}
