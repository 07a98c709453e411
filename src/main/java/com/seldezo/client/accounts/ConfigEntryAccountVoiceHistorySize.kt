package com.seldezo.client.accounts

import com.seldezo.accounts.AccountsConfig

/** A [ConfigEntryAccount] for the voice message history size. */
class ConfigEntryAccountVoiceHistorySize(config: AccountsConfig, override val account: AccountEx) :
    ConfigEntryAccount("historyVoiceSize", config, account) {

    private val defaultSize = 256
    /**
     * Used when no value has been stored for this entry.
     */
    override fun getDefaultValue() = defaultSize
    override fun getLocalValue(): Int = account.historyVoiceSize

    override fun setLocalValue(value: Any?) {
        // Throws if value is null or not a Number; toInt truncates fractions, so 12.9 stores 12.
        setHistorySize((value as Number).toInt())
    }

    fun setHistorySize(value: Int) {
        account.historyVoiceSize = value
    }
}
