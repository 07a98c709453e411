/*
 * Maps the account's defaultContact to a string entry named "defaultChannelName"; the observer
 * overrides only delegate to the base class.
 */
package com.seldezo.client.accounts

import com.seldezo.accounts.AccountsConfig
import com.seldezo.config.ConfigEntryObserver

class ConfigEntryAccountDefaultContact(configArg: AccountsConfig, override val account: AccountEx) :
    ConfigEntryAccount<String>("defaultChannelName", configArg, account) {

    override fun addObserver(observer: ConfigEntryObserver) {
        super.addObserver(observer)
    }

    override fun deleteAllObservers() {
        super.deleteAllObservers()
    }

    override fun deleteObserver(observer: ConfigEntryObserver) {
        super.deleteObserver(observer)
    }

    override fun getDefaultValue() : String {
        return ""
    }

    override fun getLocalValue() : String {
        // A null contact reads as "", the same as the default, so setValue("") on a null contact
        // is skipped as unchanged and the field stays null.
        return account.defaultContact ?: ""
    }

    override fun setLocalValue(value: String) {
        account.defaultContact = value
    }
}
