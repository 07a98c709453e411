package com.seldezo.client.accounts

import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountsConfig

/**
 * Whether the user has already used channel creation on this Work account, kept in the account's
 * settings.
 */
class ConfigEntryHasInteractedWithSeldezoWorkChannelCreation(config: AccountsConfig, account: Account) :
    ConfigEntryAccountBoolean(NAME, config, account) {

    override fun getLocalValue(): Boolean {
        return account.settings.optBoolean(NAME, getDefaultValue())
    }

    override fun setLocalValue(value: Boolean) {
        account.settings.putBoolean(NAME, value)
    }

    private companion object {
        const val NAME = "hasInteractedWithSeldezoWorkChannelCreation"
    }
}
