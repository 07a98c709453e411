/*
 * Base class that turns an account property into a reference-counted config entry. Observers are
 * registered on the shared AccountsConfig against this entry. The value comes from the server
 * entry when one exists, otherwise from the subclass's getLocalValue. Reference counting,
 * configure and removeLocalValue do nothing here.
 */
package com.seldezo.client.accounts

import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountsConfig
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.config.ConfigEntryRefCount

abstract class ConfigEntryAccount<T>(private val accountName: String, var config: AccountsConfig, open val account: Account) :
    ConfigEntryRefCount<T> {

    override fun addObserver(observer: ConfigEntryObserver) {
        // The unchecked cast lets the config key observers by entry whatever T is.
        config.addObserver(this as ConfigEntryRefCount<Any>, observer)
    }

    override fun deleteAllObservers() {
        config.deleteAllObservers(this as ConfigEntryRefCount<Any>)
    }

    override fun deleteObserver(observer: ConfigEntryObserver) {
        config.deleteObserver(this as ConfigEntryRefCount<Any>, observer)
    }

    override fun configure(config: Config) {
    }

    override fun getName(): String {
        return accountName
    }

    override fun getLocalEntryExists(): Boolean {
        return true
    }

    override fun getServerEntryExists(): Boolean {
        return config.getServerEntryExists(this.getName())
    }

    override fun removeLocalValue() {
    }

    override fun getServerValue(): T {
        // The default is passed to the config and also used if it returns null.
        return config.getServerValue(this.getName(), getDefaultValue()) ?: getDefaultValue()
    }

    override fun getValue(): T {
        return if (this.getServerEntryExists()) this.getServerValue() else this.getLocalValue()
    }

    override fun addRef() {
    }

    override fun setValue(value: T) {
        // The comparison is with the local value, not getValue, so a write equal to the local
        // value is skipped even when a server value overrides it; otherwise observers are notified
        // by name.
        if (value == this.getLocalValue()) {
            return
        } else {
            this.setLocalValue(value)
            config.notifyAllObservers(this.getName())
        }
    }

    override fun releaseRef() {
    }

    abstract fun setLocalValue(value: T)
}
