package com.seldezo.config;

import org.json.JSONArray;

/**
 * Value lookup and observer registration shared by all config entries.
 */
public interface ConfigBase {
    boolean getBooleanValue(String entryName, boolean defaultValue, ConfigEntrySource source);

    int getIntValue(String entryName, int defaultValue, ConfigEntrySource source);

    long getLongValue(String entryName, long defaultValue, ConfigEntrySource source);

    String getStringValue(String entryName, String defaultValue, ConfigEntrySource source);

    JSONArray getJsonArrayValue(String entryName, JSONArray defaultValue, ConfigEntrySource source);

    void addObserver(ConfigEntry<?> entry, ConfigEntryObserver observer);

    void deleteObserver(ConfigEntry<?> entry, ConfigEntryObserver observer);

    void deleteAllObservers(ConfigEntry<?> entry);

    void addGlobalObserver(ConfigEntryValueObserver observer);

    void deleteGlobalObserver(ConfigEntryValueObserver observer);
}
