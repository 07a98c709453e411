/*
 * Handles one incoming text message end to end and returns true only if the message is accepted.
 * It first rejects messages that fail the contact, id or author checks, or that history already
 * holds. It then records analytics and stores a history item when history is available. It adds a
 * recent entry linked by history id, and for type 0 messages with a server id it either notifies
 * receipt or marks the message for renotify. Finally it registers a missed message, may show a
 * background toast and posts an event on the bus.
 */
package com.seldezo.client.core.messages

import com.seldezo.client.contacts.UserImpl
import com.seldezo.client.core.analytics.MessageAnalyticsEvent
import com.seldezo.client.history.HistoryItemImpl
import com.seldezo.client.history.HistoryItemTextMessage
import com.seldezo.client.recents.RecentImpl
import com.seldezo.contacts.Channel
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactManager
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.MessageEventImpl
import com.seldezo.messages.TextMessage
import com.seldezo.util.TimeHelper

class TextMessageProcessorImpl(
    environment: MessageEnvironment,
    private val contactManager: ContactManager
) : BaseMessageProcessor<TextMessage>(environment) {

    override fun processIncoming(message: TextMessage, environment: MessageEnvironment): Boolean {
        val timestamp = environment.time.serverSystemTime

        val type = message.contact.type
        // The type is read from the raw contact, but a contact that is not a Contact rejects the
        // message before any logging, analytics or storage happens.
        val contact = message.contact as? Contact ?: return false

        val author = message.author

        // only type 0 messages may come without an id or an author
        if (type != 0 && (message.id <= 0L || message.author == null)) {
            return false
        }

        environment.logger.write("Incoming text message from $contact")

        val history = environment.history

        val analyticsEvents = MessageAnalyticsEvent.buildTextMessageReceived(contact, message.text, message.uumid,
            message.timeReceived, message.background, environment.accounts.current.trialNetwork, message.offline, timestamp)
        for (event in analyticsEvents) {
            environment.analytics.trackEvent(event)
        }

        val item: HistoryItemImpl?
        val historyId: String

        // Duplicates are matched by contact name plus server id, with separate lookups for users
        // and channels. Other contact kinds skip the check, and nothing dedupes when history is
        // null.
        if (history != null) {
            // for incoming messages dedupe can be done here
            if (contact is UserImpl) {
                val existingItem = history.findUserTextMessageByServerId(contact.name, message.serverId, true)
                if (existingItem != null) {
                    // discard duplicate message
                    return false
                }
            } else if (contact is Channel) {
                val existingItem = history.findChannelTextMessageByServerId(contact.name, message.serverId, true)
                if (existingItem != null) {
                    // discard duplicate message
                    return false
                }
            }

            val crypto = environment.crypto
            item = HistoryItemTextMessage(true, message, crypto.generateUuid(), crypto)
            history.addItem(item)
            // If the new item has no id, the history's own id is used, so the recent entry and the
            // bus event always get a non-null id.
            historyId = item.id ?: history.id
        } else {
            item = null
            // Without history there is no item, so a fresh uuid still links the recent entry and
            // the posted event.
            historyId = environment.crypto.generateUuid()
        }

        val senderDisplayName = message.senderDisplayName ?: ""

        val recent = RecentImpl(4096, contact.id, message.timeReceived,
            true, message.text, type, contact.name,
            senderDisplayName, historyId)

        recent.setAuthor(author?.copy())
        recent.setServerId(message.serverId)
        recent.setDisplayTime(TimeHelper.getServerSystemTime())
        recent.setRecipients(message.recipients)
        recent.setContact(contact)

        environment.recents.add(recent)

        val messageId = message.serverId
        // Receipt handling needs a non-empty server id and type 0. When online, the receipt is
        // notified now. When offline, both recents and history are flagged for renotify instead.
        if (!messageId.isNullOrEmpty() && type == 0) {
            if (environment.isOnline) {
                environment.performNotifyReceived(contact, item, 4096, messageId, historyId, false)
            } else {
                environment.recents.messageRenotify(contact, historyId, false)
                history?.messageRenotify(item, false)
            }
        }

        // A missed message needs a stored history item, so it is registered only when history was
        // present.
        if (environment.isSignedIn && item != null) {
            contactManager.addMissedMessage(contact, item)
        }

        if (environment.isBackground && !contact.muted) {
            environment.alerter?.showIncomingTextToast(contact, message.author, message.text)
        }

        environment.pttBus.post(MessageEventImpl(message, historyId, 147))
        environment.onlineState.poorConnectivity = false
        return true
    }
}
