package com.seldezo.client.accounts

import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountsConfig

/**
 * Only the server sets this: an account so marked is not kept on the device after use.
 */
class ConfigEntryAccountRemoveOnExit(config: AccountsConfig, account: Account) :
    ConfigEntryAccountBoolean("removeAccountOnExit", config, account) {

    override fun getLocalValue(): Boolean {
        return getDefaultValue()
    }

    override fun setLocalValue(value: Boolean) {
        // The value is not stored locally
    }
}
