package com.seldezo.conversationsplugin.analytics

/**
 * How a new conversation was dismissed, as the analytics event reports it.
 */
enum class NewConversationDismissalMethod(val analyticsString: String) {
    MESSAGE_SENT("message_sent"),
    SCREEN_VIEW("screen_view"),
    NOTIFICATIONS_CLEARED("notifications_cleared"),
    NOTIFICATION_IGNORE_BTN("notification_ignore_btn"),
    NOTIFICATION_DISMISSED_IN_SYSTEM("notification_dismissed_in_system")
}
