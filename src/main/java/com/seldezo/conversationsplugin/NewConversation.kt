/*
 * Holds a new conversation's messages, image and display name, and builds the analytics event sent
 * on dismissal. The event starts with replay set to 0 and the notification response set to
 * NOT_USED. Setting dismissalMethod writes the "method" property into the same event.
 */
package com.seldezo.conversationsplugin

import com.seldezo.analytics.AnalyticsUtils
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.conversationsplugin.analytics.NewConversationDismissalMethod
import com.seldezo.conversationsplugin.analytics.NewConversationsNotificationAction
import com.seldezo.core.DisplayTextSupplier
import com.seldezo.core.images.ReferencedImage
import com.seldezo.util.TimeHelper

class NewConversation(
    val id: String,
    val messages: MutableList<NewConversationMessage>,
    var profileImage: ReferencedImage?,
    val displayName: DisplayTextSupplier
) {
    /**
     * Taken once, at construction, from the server-adjusted clock.
     */
    val timestamp = TimeHelper.getServerSystemTime()
    var dismissalMethod: NewConversationDismissalMethod? = null
        set(value) {
            field = value
            // A null method writes a null property value rather than skipping the property.
            analyticsEvent.addProperty("method", value?.analyticsString)
        }

    val analyticsEvent = BaseAnalyticsEvent("new_convo_dismissed").apply {
        addProperty("replay", AnalyticsUtils.booleanToOneZero(false))
        addProperty(
            "system_notif_respond",
            NewConversationsNotificationAction.NOT_USED.analyticsString
        )
        // method - set when the dismissal method is set
    }

    fun addMessage(message: NewConversationMessage) {
        // Duplicates are found through NewConversationMessage.equals, so a message with the same
        // server id, push id and timestamp is not added twice.
        if (messages.contains(message)) return
        messages.add(message)
    }
}
