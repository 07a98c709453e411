package com.seldezo.config;

/**
 * One named setting. Its value is the server value when the server config holds the entry and
 * the local value otherwise.
 */
public interface ConfigEntry<T> {
    String getName();

    T getValue();

    void setValue(T value);

    T getLocalValue();

    T getServerValue();

    T getDefaultValue();

    boolean getLocalEntryExists();

    boolean getServerEntryExists();

    void removeLocalValue();

    void configure(Config config);

    void addObserver(ConfigEntryObserver observer);

    void deleteObserver(ConfigEntryObserver observer);

    void deleteAllObservers();
}
