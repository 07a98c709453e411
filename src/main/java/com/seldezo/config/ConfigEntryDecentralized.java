package com.seldezo.config;

import com.seldezo.core.PersistingStorage;

/**
 * An entry that keeps its local value in its own storage instead of the local config.
 */
public interface ConfigEntryDecentralized<T> extends ConfigEntry<T> {
    PersistingStorage getStorage();

    void setStorage(PersistingStorage storage);

    /**
     * The entry handed to observers.
     */
    ConfigEntry<? extends Object> getGeneric();
}
