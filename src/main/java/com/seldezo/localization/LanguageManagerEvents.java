package com.seldezo.localization;

/**
 * Observers of LanguageManager.
 */
public interface LanguageManagerEvents {
    /**
     * The strings of a newly selected locale are in place.
     */
    void onLanguageChanged();

    /**
     * The list of available languages has been read.
     */
    void onLanguagesLoaded();
}
