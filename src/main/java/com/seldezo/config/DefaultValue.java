package com.seldezo.config;

public interface DefaultValue {
    Object get();

    /**
     * Replaces the default, e.g. when the kind of account changes it.
     */
    void mutate(Object value);
}
