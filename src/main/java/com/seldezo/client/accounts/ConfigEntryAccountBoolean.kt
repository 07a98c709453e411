package com.seldezo.client.accounts

import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountsConfig

/**
 * A boolean account entry whose default is the registered default of its name, or false.
 */
abstract class ConfigEntryAccountBoolean(name: String, config: AccountsConfig, account: Account) :
    ConfigEntryAccount<Boolean>(name, config, account) {

    override fun getDefaultValue(): Boolean {
        return config.defaultValues.getValue(getName())?.get() as Boolean? ?: false
    }
}
