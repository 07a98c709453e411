/*
 * Exposes the account's historyEmergencySize field as the "historyEmergencySize" integer config
 * entry, reading and writing it directly.
 */
package com.seldezo.client.accounts

import com.seldezo.accounts.AccountsConfig

class ConfigEntryAccountEmergencyHistorySize (
    configArg: AccountsConfig,
    override val account : AccountEx
) : ConfigEntryAccountInt("historyEmergencySize", configArg, account) {

    override fun getLocalValue() : Int {
        return account.historyEmergencySize
    }

    override fun setLocalValue(value: Int) {
        account.historyEmergencySize = value
    }
}
