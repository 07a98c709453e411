package com.seldezo.config;

/**
 * Where a value is looked up: the server config, the local config, or the server first.
 */
public enum ConfigEntrySource {
    ANY,
    SERVER,
    LOCAL
}
