package com.seldezo.ui.shareddevices

import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountsConfig
import com.seldezo.client.accounts.ConfigEntryAccountBoolean

class ConfigEntryAccountSharedDevice(config: AccountsConfig, account: Account) :
    ConfigEntryAccountBoolean("enableSharedDeviceAccounts", config, account) {

    fun setLocalValue(value: Boolean) {}

    override fun getLocalValue(): Boolean = false

    override fun getServerValue(): Boolean = account.sharedDevice

    /**
     * Only a Boolean is accepted; null or any other type throws at the cast.
     */
    override fun setValue(value: Any?) {
        setLocalValue(value as Boolean)
    }
}
