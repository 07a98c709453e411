/*
 * Exposes the account's historyLocationSize field as the "historyLocationSize" integer config
 * entry, reading and writing it directly.
 */
package com.seldezo.client.accounts

import com.seldezo.accounts.AccountsConfig

class ConfigEntryAccountLocationHistorySize (
    configArg: AccountsConfig,
    override val account : AccountEx
) : ConfigEntryAccountInt("historyLocationSize", configArg, account) {

    override fun getLocalValue() : Int {
        return account.historyLocationSize
    }

    override fun setLocalValue(value: Int) {
        account.historyLocationSize = value
    }
}
