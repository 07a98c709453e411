package com.seldezo.client.accounts

import com.seldezo.accounts.AccountsConfig

/** A [ConfigEntryAccountInt] for the text message history size. */
class ConfigEntryAccountTextHistorySize(config: AccountsConfig, override val account: AccountEx) :
    ConfigEntryAccountInt("historyTextMessageSize", config, account) {

    override fun getLocalValue(): Int = account.historyTextMessageSize

    override fun setLocalValue(value: Any?) {
        // Throws if value is null or not a Number; toInt truncates fractions, so 12.9 stores 12.
        setHistorySize((value as Number).toInt())
    }

    fun setHistorySize(value: Int) {
        account.historyTextMessageSize = value
    }
}
