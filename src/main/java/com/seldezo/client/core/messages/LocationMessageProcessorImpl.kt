/*
 * Handles an incoming location message for a contact by registering emergencies, updating history
 * and recents, and acknowledging receipt. A location already in history with the same server id is
 * only updated when the new message is newer, and the method then returns early. Otherwise it
 * creates a history item, adds a recents entry, records a missed message, and notifies the server
 * or marks the message for renotification. Non-emergency locations also raise a background toast
 * and an event on the bus.
 */
package com.seldezo.client.core.messages

import com.seldezo.client.core.analytics.MessageAnalyticsEvent
import com.seldezo.client.history.HistoryItemLocation
import com.seldezo.contacts.Channel
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactManager
import com.seldezo.emergency.Emergency
import com.seldezo.history.History
import com.seldezo.history.HistoryItem
import com.seldezo.messages.LocationMessage
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.MessageEventImpl
import com.seldezo.platform.Utils

/**
 * Incoming location message processor.
 */
class LocationMessageProcessorImpl(
    environment: MessageEnvironment,
    private val emergency: Emergency,
    private val contactManager: ContactManager
) : BaseMessageProcessor<LocationMessage>(environment) {

    /**
     * Returns false only when the message's contact is not a Contact; every other path returns
     * true, including a skipped duplicate.
     */
    override fun processIncoming(message: LocationMessage, environment: MessageEnvironment): Boolean {
        environment.logger.write("Incoming location from " + message.contact)
        val systemTime = environment.time.serverSystemTime
        val history: History? = environment.history
        val author: ChannelUser? = message.author
        val contact: Contact? = message.contact as? Contact
        if (contact == null) {
            return false
        }
        // An empty or null emergency id marks an ordinary location, and only such locations raise
        // the toast and bus event below.
        val isEmergency: Boolean = !Utils.isEmpty(message.emergencyId)
        for (analyticsEvent in MessageAnalyticsEvent.buildLocationReceived(
            contact,
            message.uumid,
            message.timestamp,
            message.background,
            message.offline,
            systemTime
        )) {
            environment.analytics.trackEvent(analyticsEvent)
        }
        // An emergency is registered only for channel contacts and only when the message names an
        // author.
        if (isEmergency && author != null) {
            val channel: Channel? = contact as? Channel
            if (channel != null) {
                message.emergencyId?.let { emergency.addEmergency(channel, author, it, message.timestamp) }
            }
        }
        var historyItem: HistoryItemLocation? = null
        val historyId: String
        if (history != null) {
            var existingItem: HistoryItem? =
                history.findLocationMessageByServerId(contact.name, message.serverId, true)
            // A duplicate is updated only when it is strictly newer. For example, if the stored
            // item has timestamp 1000 and the message has 900, nothing changes, yet the method
            // still returns true and skips the notify, toast and event steps.
            if (existingItem != null) {
                if (message.timestamp > existingItem.timestamp) {
                    environment.logger.write("Updating existing location history and recents from " + message.contact)
                    history.setMessageLocation(
                        existingItem,
                        message.latitude,
                        message.longitude,
                        message.reverseGeocodedLocation,
                        message.accuracy,
                        message.emergencyId
                    )
                    environment.recents.addIncomingLocation(
                        contact,
                        author,
                        message.timestamp,
                        message.latitude,
                        message.longitude,
                        message.reverseGeocodedLocation,
                        message.accuracy,
                        message.emergencyId,
                        existingItem.id
                    )
                }
                return true
            }
            val crypto = environment.crypto
            historyItem = HistoryItemLocation(message, crypto.generateUuid(), crypto)
            history.addItem(historyItem)
            // When the new history item has no id, a fresh UUID is used so recents and
            // notifications still have a key.
            historyId = historyItem.id ?: crypto.generateUuid()
        } else {
            // Without history there is no history item, so a generated id links the recents entry
            // and the server notification.
            historyId = environment.crypto.generateUuid()
        }
        environment.recents.addIncomingLocation(
            contact,
            author,
            message.timestamp,
            message.latitude,
            message.longitude,
            message.reverseGeocodedLocation,
            message.accuracy,
            message.emergencyId,
            historyId
        )
        // A missed message is recorded only when a history item was created.
        historyItem?.let { contactManager.addMissedMessage(contact, it) }
        // Receipt is acknowledged only for messages with a server id and for contacts of type 0.
        // When offline, recents and history are marked so the acknowledgement is sent later.
        if (!Utils.isEmpty(message.serverId) && contact.type == 0) {
            if (environment.isOnline()) {
                environment.performNotifyReceived(contact, historyItem, 512, message.serverId, historyId, false)
            } else {
                environment.recents.messageRenotify(contact, historyId, false)
                history?.messageRenotify(historyItem, false)
            }
        }
        if (!isEmergency) {
            if (environment.isBackground && !contact.muted) {
                environment.alerter?.showIncomingLocationToast(contact, author, message.reverseGeocodedLocation)
            }
            environment.pttBus.post(MessageEventImpl(message, historyId, 120))
        }
        // A received message counts as proof of connectivity, so the poor-connectivity flag is
        // cleared.
        environment.onlineState.poorConnectivity = false
        return true
    }

}
