/*
 * Boolean "ProtectHistory" entry whose local reads always return its default value and whose local
 * writes are discarded.
 */
package com.seldezo.client.accounts

import com.seldezo.accounts.AccountsConfig

class ConfigEntryAccountProtectHistory(configArg: AccountsConfig, account: AccountEx) :
    ConfigEntryAccountBoolean("ProtectHistory", configArg, account) {

    override fun getLocalValue() : Boolean {
        return getDefaultValue()
    }

    override fun setLocalValue(value: Boolean) {
        // The value is not stored locally
    }
}
