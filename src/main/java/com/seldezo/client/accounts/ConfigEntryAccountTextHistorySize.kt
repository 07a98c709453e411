/*
 * Connects the account's text message history size to an integer config entry keyed
 * "historyTextMessageSize". Both reads and local writes go straight to the account's
 * historyTextMessageSize property, and writes pass through setHistorySize.
 */
package com.seldezo.client.accounts

import com.seldezo.accounts.AccountsConfig

/** A [ConfigEntryAccountInt] for the text message history size. */
class ConfigEntryAccountTextHistorySize(config: AccountsConfig, override val account: AccountEx) :
    ConfigEntryAccountInt("historyTextMessageSize", config, account) {

    override fun getLocalValue(): Int = account.historyTextMessageSize

    override fun setLocalValue(value: Int) {
        setHistorySize(value)
    }

    fun setHistorySize(value: Int) {
        account.historyTextMessageSize = value
    }
}
