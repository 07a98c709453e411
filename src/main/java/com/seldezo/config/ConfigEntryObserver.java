package com.seldezo.config;

public interface ConfigEntryObserver {
    void onConfigEntryChanged(ConfigEntry<? extends Object> entry);
}
