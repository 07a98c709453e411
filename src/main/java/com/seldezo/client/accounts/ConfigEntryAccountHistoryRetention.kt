/*
 * Integer entry "historyRetention" whose effective value also depends on two boolean entries,
 * protect history and shared device. While it is referenced, it observes both entries and
 * rebroadcasts their changes under its own name. That way listeners re-read the value whenever a
 * flag flips.
 */
package com.seldezo.client.accounts

import com.seldezo.accounts.AccountsConfig
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver

class ConfigEntryAccountHistoryRetention(configArg : AccountsConfig,
                                         override val account : AccountEx,
                                         private val protectHistory: ConfigEntry<Boolean>,
                                         private val sharedDevice: ConfigEntry<Boolean>)
    : ConfigEntryAccountInt("historyRetention", configArg, account), ConfigEntryObserver {

    /**
     * Outstanding addRef calls; observers are attached on the 0 to 1 step and removed on the 1 to
     * 0 step, so calls must be balanced.
     */
    private var refCount = 0

    // A server value wins; otherwise shared device and protected history take precedence over the local value
    override fun getValue() : Int {
        return if (config.getServerEntryExists(getName())) getServerValue()
        else if (sharedDevice.getValue()) -1
        else if (protectHistory.getValue()) -2
        else getLocalValue()
    }

    override fun getLocalValue() : Int {
        return account.historyRetention
    }

    override fun getServerValue() : Int {
        return config.getServerValue(getName(), getDefaultValue()) ?: getDefaultValue()
    }

    override fun getServerEntryExists() : Boolean {
        // Either flag being set counts as a server entry here, although getServerValue still reads
        // only the config.
        return super.getServerEntryExists() || (protectHistory.getValue() || sharedDevice.getValue())
    }

    override fun setLocalValue(value: Int) {
        account.historyRetention = value
    }

    override fun getLocalEntryExists(): Boolean {
        return true
    }

    override fun removeLocalValue() {
    }

    override fun setValue(value: Int) {
        // As in the base class, a value equal to the local one is dropped, even while a flag or
        // server value overrides it.
        if (value == getLocalValue()) {
            return
        }
        setLocalValue(value)
        config.notifyAllObservers(getName())
    }

    override fun addRef() {
        refCount++
        if (refCount == 1) {
            protectHistory.addObserver(this)
            sharedDevice.addObserver(this)
        }
    }

    override fun releaseRef() {
        refCount--;
        if (refCount == 0) {
            protectHistory.deleteObserver(this)
            sharedDevice.deleteObserver(this)
        }
    }

    override fun onConfigEntryChanged(changedEntry: ConfigEntry<out Any>) {
        // A change in a dependent entry is reported as a change of this entry
        config.notifyAllObservers(getName())
    }
}
