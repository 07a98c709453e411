/*
 * Connects the account's voice history size to an integer config entry keyed "historyVoiceSize"
 * and reports 256 as its default. Local reads and writes go directly to the account's
 * historyVoiceSize property, with writes passing through setHistorySize.
 */
package com.seldezo.client.accounts

import com.seldezo.accounts.AccountsConfig

/** A [ConfigEntryAccount] for the voice message history size. */
class ConfigEntryAccountVoiceHistorySize(config: AccountsConfig, override val account: AccountEx) :
    ConfigEntryAccountInt("historyVoiceSize", config, account) {

    private val defaultSize = 256
    override fun getDefaultValue() = defaultSize
    override fun getLocalValue(): Int = account.historyVoiceSize

    override fun setLocalValue(value: Int) {
        setHistorySize(value)
    }

    fun setHistorySize(value: Int) {
        account.historyVoiceSize = value
    }
}
