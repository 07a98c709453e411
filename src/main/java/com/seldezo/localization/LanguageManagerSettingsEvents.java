package com.seldezo.localization;

/**
 * Told when the language setting changes, so that the strings of the new locale get loaded.
 */
public interface LanguageManagerSettingsEvents {
    void onLocaleChanged();
}
