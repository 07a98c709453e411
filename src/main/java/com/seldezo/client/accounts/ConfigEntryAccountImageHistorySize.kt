/*
 * Exposes the account's historyImageSize field as the "historyImageSize" integer config entry,
 * reading and writing it directly.
 */
package com.seldezo.client.accounts

import com.seldezo.accounts.AccountsConfig

class ConfigEntryAccountImageHistorySize (
    configArg: AccountsConfig,
    override val account : AccountEx
) : ConfigEntryAccountInt("historyImageSize", configArg, account) {

    override fun getLocalValue() : Int {
        return account.historyImageSize
    }

    override fun setLocalValue(value: Int) {
        account.historyImageSize = value
    }
}
