package com.seldezo.ui.shareddevices

import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountsConfig
import com.seldezo.client.accounts.ConfigEntryAccountBoolean

/**
 * Whether the account is a shared device account. Only the server decides: the account's flag is
 * the value, and local changes are ignored.
 */
class ConfigEntryAccountSharedDevice(config: AccountsConfig, account: Account) :
    ConfigEntryAccountBoolean("enableSharedDeviceAccounts", config, account) {

    override fun setLocalValue(value: Boolean) {}

    override fun getLocalValue(): Boolean = false

    override fun getServerValue(): Boolean = account.sharedDevice
}
