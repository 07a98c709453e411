package com.seldezo.config;

/**
 * An entry that counts the observer registrations made through it.
 */
public interface ConfigEntryRefCount<T> extends ConfigEntry<T> {
    void addRef();

    void releaseRef();
}
