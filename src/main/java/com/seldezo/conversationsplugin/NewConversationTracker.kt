package com.seldezo.conversationsplugin

import com.seldezo.contacts.profiles.ProfileImageHelperEvents
import com.seldezo.messages.Message
import com.seldezo.messages.VoiceMessage
import kotlinx.coroutines.flow.StateFlow

/**
 * Tracks the conversations that contacts start after a quiet period: one notification and one
 * badge per contact until the user responds or looks at it.
 */
interface NewConversationTracker : ProfileImageHelperEvents {
    val badgeCount: StateFlow<Int>
    val conversationCount: StateFlow<Int>
    val badgeCountValue: Int

    fun start()

    fun stop()

    fun clear()

    fun clearNotifications()

    /**
     * Returns true when the message belongs to a tracked new conversation.
     */
    fun handleMessage(message: Message): Boolean

    fun onMessageSent(toContactId: String)

    fun markNotificationDismissed(contactId: String)

    fun hasConversation(contactId: String?): Boolean

    fun pendingCount(): Int

    /**
     * Hands an incoming voice message to the tracker, as alert resolution sees it: true when it
     * belongs to a tracked new conversation.
     */
    fun isNewConversation(message: VoiceMessage): Boolean
}
