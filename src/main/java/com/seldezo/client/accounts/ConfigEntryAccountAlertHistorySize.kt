/*
 * Exposes the account's historyAlertSize field as the "historyAlertSize" integer config entry,
 * reading and writing it directly.
 */
package com.seldezo.client.accounts

import com.seldezo.accounts.AccountsConfig

class ConfigEntryAccountAlertHistorySize (
    configArg: AccountsConfig,
    override val account : AccountEx
) : ConfigEntryAccountInt("historyAlertSize", configArg, account) {

    override fun getLocalValue() : Int {
        return account.historyAlertSize
    }

    override fun setLocalValue(value: Int) {
        account.historyAlertSize = value
    }
}
