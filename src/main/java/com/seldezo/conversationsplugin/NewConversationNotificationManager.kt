package com.seldezo.conversationsplugin

import kotlinx.coroutines.flow.StateFlow

/**
 * The status bar notifications of new conversations. conversations gets a conversation when its
 * notification is dismissed or ignored.
 */
interface NewConversationNotificationManager {
    val conversations: StateFlow<NewConversation?>

    fun showNotification(conversation: NewConversation)

    fun hideNotification(id: String)

    fun cancelNotification(id: String) = hideNotification(id)

    fun dismissedConversations(): StateFlow<NewConversation?> = conversations
}
