package com.seldezo.config;

/**
 * Told of every named local change with the new, old and server values.
 */
public interface ConfigEntryValueObserver {
    void onConfigEntryChanged(String entryName, Object localValue, Object oldLocalValue, Object serverValue);
}
