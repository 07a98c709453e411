package com.seldezo.accounts;

import com.seldezo.config.ConfigEntryObserver;
import com.seldezo.config.ConfigEntryRefCount;
import com.seldezo.config.DefaultValues;

/**
 * The settings of the active account as config entries: server values override local ones, and
 * observers hear about changes by entry name.
 */
public interface AccountsConfig {
    DefaultValues getDefaultValues();

    boolean getServerEntryExists(String name);

    /**
     * The server value typed after the default; the default when the server has none.
     */
    <T> T getServerValue(String name, T defaultValue);

    void addObserver(ConfigEntryRefCount<Object> entry, ConfigEntryObserver observer);

    void deleteObserver(ConfigEntryRefCount<Object> entry, ConfigEntryObserver observer);

    void deleteAllObservers(ConfigEntryRefCount<Object> entry);

    void notifyAllObservers(String name);
}
