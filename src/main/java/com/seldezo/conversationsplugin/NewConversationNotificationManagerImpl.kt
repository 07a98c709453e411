/*
 * Shows and updates one status-bar notification per new conversation, keyed by conversation id.
 * showNotification reuses the stored notification or creates one, then rewrites its primary
 * action, message lines, icon and visibility. createNotification attaches the dismissal handler
 * and the respond, ignore and optional replay actions once, bound to the conversation object
 * passed at that moment. Dismissals and the ignore action emit the conversation on the
 * conversations flow, and hideNotification hides and forgets an entry. The notifications map is
 * guarded by synchronizing on itself.
 */
package com.seldezo.conversationsplugin

import android.content.Context
import com.seldezo.analytics.AnalyticsUtils
import com.seldezo.conversationsplugin.analytics.NewConversationDismissalMethod
import com.seldezo.conversationsplugin.analytics.NewConversationsNotificationAction
import com.seldezo.core.ContactSelectionSource
import com.seldezo.core.R
import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageManager
import com.seldezo.messages.ReplaySource
import com.seldezo.plugins.PlugInNotification
import com.seldezo.plugins.PlugInNotificationAction
import com.seldezo.plugins.PlugInNotificationManager
import com.seldezo.util.TimeHelper
import kotlinx.coroutines.flow.MutableStateFlow

class NewConversationNotificationManagerImpl(
    private val appContext: Context,
    private val internalNotifs: PlugInNotificationManager,
    private val uiManager: UiManager,
    private val languageManager: LanguageManager,
    private val messageManager: MessageManager,
) : NewConversationNotificationManager {
    /**
     * Emits a conversation when its notification is dismissed or ignored; it holds only the latest
     * one.
     */
    override val conversations = MutableStateFlow<NewConversation?>(null)

    // Notifications by conversation ID.
    // Reused when the same conversation is shown again.
    private val notifications = HashMap<String, PlugInNotification>()

    override fun showNotification(conversation: NewConversation) {
        synchronized(notifications) {
            // Created only on the first show for an id, so the actions and dismissal handler added
            // there stay bound to the first NewConversation object for that id.
            val notification = notifications[conversation.id] ?: run {
                createNotification(conversation)
            }

            val displayName = conversation.displayName.displayNameString

            // Rebuilt on every show so the title follows the current display name; a null name
            // becomes an empty string in place of %name%.
            notification.primaryAction = PlugInNotificationAction(
                id = "primary",
                text = languageManager.optString("new_conversations_notification_title")
                    .replace("%name%", displayName ?: ""),
                permission = null,
                enabled = false,
                visible = true,
                closeNotification = true
            ) {
                // Open Talk screen when notification is clicked.
                openTalkScreen(conversation, NewConversationsNotificationAction.NOTIF_CELL_CLICK)
            }

            // Refresh list of messages.
            notification.multiLineItems = mutableListOf<String>().apply {
                // One line per message: the time alone when the sender has no display name,
                // otherwise the time with the sender's name.
                conversation.messages.forEach {
                    val senderDisplayName = it.displayName?.displayNameString
                    if (senderDisplayName == null) {
                        add(
                            languageManager.optString("new_conversations_notification_item")
                                .replace(
                                    "%time%", TimeHelper.formatTime(
                                        appContext,
                                        TimeHelper.systemTimeToLocalTime(appContext, it.timestamp)
                                    )
                                )
                        )
                    } else {
                        add(
                            languageManager.optString("new_conversations_notification_item_with_name")
                                .replace(
                                    "%time%", TimeHelper.formatTime(
                                        appContext,
                                        TimeHelper.systemTimeToLocalTime(appContext, it.timestamp)
                                    )
                                )
                                .replace("%name%", senderDisplayName)
                        )
                    }
                }
            }

            notification.largeIcon = conversation.profileImage

            // Set on every show, so a notification the user dismissed but that was never hidden
            // becomes visible again.
            notification.visible = true

            // Stores a newly created notification; for a reused one it writes the same object
            // back.
            notifications[conversation.id] = notification
        }
    }

    private fun createNotification(conversation: NewConversation): PlugInNotification {
        return internalNotifs
            .createStatusBarNotification(true)
            .apply {
                // Every dismissal emits the conversation. The dismissal method is set only for
                // VIA_SELDEZO, and other dismissals leave it unchanged.
                dismissalAction = { dismissal ->
                    if (dismissal == PlugInNotification.Dismissal.VIA_SELDEZO) {
                        conversation.dismissalMethod = NewConversationDismissalMethod.NOTIFICATIONS_CLEARED
                    }
                    conversations.value = conversation
                }

                // The small icon comes from the core module's resources and the color from the app
                // module's resources.
                smallIcon = R.drawable.ic_notification
                color = com.seldezo.R.color.new_conversations_notification_color
                additionalActions = createActions(conversation)
            }
    }

    private fun createActions(conversation: NewConversation): List<PlugInNotificationAction> {
        val actions = mutableListOf<PlugInNotificationAction>()

        // Closes the notification and records NOTIF_RESPOND_BTN before opening the Talk screen.
        actions +=
            PlugInNotificationAction(
                id = "respond",
                text = "new_conversations_respond",
                permission = null,
                enabled = true,
                visible = true,
                closeNotification = true
            ) {
                openTalkScreen(conversation, NewConversationsNotificationAction.NOTIF_RESPOND_BTN)
            }

        // Leaves the notification open; it records the ignore method and emits the conversation,
        // so hiding it is left to whoever collects the flow.
        actions +=
            PlugInNotificationAction(
                id = "ignore",
                text = "new_conversations_ignore",
                permission = null,
                enabled = true,
                visible = true,
                closeNotification = false
            ) {
                conversation.dismissalMethod = NewConversationDismissalMethod.NOTIFICATION_IGNORE_BTN
                conversations.value = conversation
            }

        // Checked only when the notification is created, so a replay action appears only if a last
        // incoming message existed at that moment.
        if (messageManager.hasLastIncomingMessage(conversation.id)) {
            actions += PlugInNotificationAction(
                id = "replay",
                text = "new_conversations_replay",
                permission = null,
                enabled = true,
                visible = true,
                closeNotification = false
            ) {
                // Records the replay in the event before asking the message manager to play the
                // last incoming message again.
                conversation.analyticsEvent.addProperty(
                    "replay",
                    AnalyticsUtils.booleanToOneZero(true)
                )

                messageManager.repeatLastIncomingMessage(
                    conversation.id,
                    ReplaySource.NOTIFICATION
                )
            }
        }

        return actions
    }

    override fun hideNotification(id: String) {
        synchronized(notifications) {
            // Hidden before removal, so the next show for this id builds a fresh notification with
            // fresh actions.
            notifications[id]?.visible = false
            notifications.remove(id)
        }
    }

    private fun openTalkScreen(
        conversation: NewConversation,
        method: NewConversationsNotificationAction
    ) {
        // The response method is written into the event before the screen opens, overwriting the
        // initial NOT_USED value.
        conversation.analyticsEvent.addProperty(
            "system_notif_respond",
            method.analyticsString
        )
        uiManager.openTalkScreen(conversation.id, null, null, ContactSelectionSource.None)
    }
}
