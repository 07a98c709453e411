package com.seldezo.config;

/**
 * Remote flag of the placeholder shown for initial accounts.
 */
public interface PlaceholderAccountsConfig {
    boolean getEnablePlaceholderForAccounts();
}
