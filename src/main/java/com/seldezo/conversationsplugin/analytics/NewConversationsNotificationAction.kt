package com.seldezo.conversationsplugin.analytics

/**
 * How the user answered a new conversation notification, as the analytics event reports it.
 */
enum class NewConversationsNotificationAction(val analyticsString: String) {
    NOT_USED("not_used"),
    NOTIF_CELL_CLICK("notif_cell_click"),
    NOTIF_RESPOND_BTN("notif_respond_btn")
}
