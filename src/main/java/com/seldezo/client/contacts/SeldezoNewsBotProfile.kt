package com.seldezo.client.contacts

import com.seldezo.client.profiles.UserProfile
import com.seldezo.localization.LanguageManager
import com.seldezo.util.TimeHelper

/**
 * Enhances information about the Seldezo News bot contact.
 */
internal class SeldezoNewsBotProfile(private val contact: SeldezoNewsBotContact) : UserProfile() {

    private var locale: LanguageManager? = null

    /**
     * Gets the about information for the profile.
     */
    override fun getAbout(): String? {
        // About text and website stay null until setLanguageManager supplies a language manager.
        val languageManager = this.locale

        if (languageManager != null) {
            return languageManager.optString("profile_news_bot_about")
        } else {
            return null
        }
    }

    /**
     * Gets the full name for the profile.
     */
    override fun getFullName(): String? {
        // The full name is read from the contact each time rather than kept here.
        return contact.fullName
    }

    /**
     * Gets the time stamp of the profile.
     */
    override fun getTimestamp(): Long {
        // The current time is returned on every call, so this timestamp changes between calls and
        // never reflects a stored update.
        return TimeHelper.getSystemTime()
    }

    /**
     * Gets the website for the profile.
     */
    override fun getWebsite(): String? {
        val languageManager = this.locale

        if (languageManager != null) {
            return languageManager.optString("profile_news_bot_website")
        } else {
            return null
        }
    }

    /**
     * Sets the language manager.
     */
    fun setLanguageManager(value: LanguageManager?) {
        locale = value
    }
}
