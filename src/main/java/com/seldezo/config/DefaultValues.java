package com.seldezo.config;

public interface DefaultValues {
    Iterable<String> getAllKeys();

    /**
     * Null when the key has no registered default.
     */
    DefaultValue getValue(String key);
}
