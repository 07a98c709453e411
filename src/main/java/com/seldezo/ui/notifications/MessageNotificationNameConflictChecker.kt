/*
 * Decides whether a message notification shows items under differing sender display names, checked
 * only when shared-device accounts are enabled and the first item with a non-empty name belongs to
 * a shared-device user.
 */
package com.seldezo.ui.notifications

import com.seldezo.client.contacts.UserImpl
import com.seldezo.config.Config

class MessageNotificationNameConflictChecker(private val config: Config) {
    fun hasSenderNameConflict(notification: MessageNotificationImpl): Boolean {
        if (!config.enableSharedDeviceAccounts.value) {
            return false
        }

        val messageItem = notification.getItems().find { it.message?.senderDisplayName?.isNotEmpty() == true }
        val message = messageItem?.message ?: return false
        if ((message.contact as? UserImpl)?.isSharedDevice != true) {
            return false
        }

        // Items with a null or empty name never conflict; e.g. names Ann, Ann, Bo give true, while
        // Ann, empty, Ann give false.
        return notification.getItems().any { item ->
            val name = item.message?.senderDisplayName
            name != null && name.isNotEmpty() && name != message.senderDisplayName
        }
    }
}
