package com.seldezo.client.accounts

import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountsConfig

/**
 * An int account entry whose default is the registered default of its name, or 0.
 */
abstract class ConfigEntryAccountInt(name: String, config: AccountsConfig, account: Account) :
    ConfigEntryAccount<Int>(name, config, account) {

    override fun getDefaultValue(): Int {
        return config.defaultValues.getValue(getName())?.get() as Int? ?: 0
    }
}
