package com.seldezo.conversationsplugin

import com.seldezo.contacts.profiles.ProfileImageHelper

/**
 * Builds the new-conversation tracker of the account signed in now.
 */
interface NewConversationTrackerFactory {
    fun create(profileImageHelper: ProfileImageHelper, disableChannels: Boolean): NewConversationTracker
}
