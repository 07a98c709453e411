/*
 * Accepts or rejects one incoming alert and, when it is accepted, spreads it through the client.
 * It tracks analytics, skips alerts whose server id is already in history, stores a history item,
 * and adds a recent entry. It then confirms receipt to the server or marks the message for a later
 * notification, shows a toast when the app is in the background, and posts a message event. It
 * returns true only when every step has run.
 */
package com.seldezo.client.core.messages

import com.seldezo.client.contacts.ChannelImpl
import com.seldezo.client.contacts.ChannelUserImpl
import com.seldezo.client.contacts.ContactImpl
import com.seldezo.client.contacts.UserImpl
import com.seldezo.client.core.analytics.MessageAnalyticsEvent
import com.seldezo.client.history.HistoryItemAlert
import com.seldezo.client.history.HistoryItemImpl
import com.seldezo.client.recents.RecentImpl
import com.seldezo.messages.AlertMessage
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.MessageEventImpl
import com.seldezo.util.TimeHelper

class AlertMessageProcessorImpl(env: MessageEnvironment) : BaseMessageProcessor<AlertMessage>(env) {
    override fun processIncoming(m: AlertMessage, env: MessageEnvironment): Boolean {
        val startTime = env.time.serverSystemTime
        val contact = m.contact
        val contactType = contact.type
        // An alert is accepted only from a ContactImpl, and only if the contact is type 0 or the
        // message has an id above 0, a level above 0 and an author. The recent-alert filter must
        // also call it new. For example, a channel alert with level 0 is rejected here.
        if (contact is ContactImpl && (contactType == 0 || (m.id > 0 && m.level > 0 && m.author != null)) && env.recentCallAlertFilter.isAlertNew(m, true, false)) {
            env.logger.write("Incoming alert from $contact")
            val h = env.history
            // These analytics events are recorded before the duplicate check below, so they are
            // tracked for every alert that passes the filter.
            for (event in MessageAnalyticsEvent.buildAlertMessageReceived(contact, m.text, m.uumid, m.timeReceived, m.background, m.offline, startTime)) {
                env.analytics.trackEvent(event)
            }
            val item: HistoryItemImpl?
            val hid: String?
            if (h != null) {
                // Skip alerts that are already in the history
                if (contact is UserImpl && h.findUserAlertMessageByServerId(contact.name, m.serverId, true) != null) {
                    return false
                }
                if (contact is ChannelImpl && h.findChannelAlertMessageByServerId(contact.name, m.serverId, true) != null) {
                    return false
                }
                val crypto = env.crypto
                val alertItem = HistoryItemAlert(crypto.generateUuid(), true, m, crypto)
                h.addItem(alertItem)
                item = alertItem
                // When the new item has no id, the history's own id is used as the reference for
                // the recent entry and the event.
                hid = alertItem.id ?: h.id
            } else {
                // Without a history, a fresh uuid still gives the recent entry and the posted
                // event an id to share.
                hid = env.crypto.generateUuid()
                item = null
            }
            val r = RecentImpl(
                2,
                contact.id,
                m.timestamp,
                true,
                m.text,
                contactType,
                contact.name,
                m.senderDisplayName ?: "",
                hid ?: "",
            )
            val ca = m.author as ChannelUserImpl?
            r.setAuthor(if (ca != null) ca.copy() else null)
            r.setServerId(m.serverId)
            // The display time is the current server time, while the alert's own timestamp was
            // passed to the constructor above.
            r.displayTime = TimeHelper.getServerSystemTime()
            r.recipients = m.recipients
            r.setContact(contact)
            r.level = m.level

            env.recents.add(r)
            // Receipt handling applies only to type 0 contacts whose alert has a server id. When
            // online, the receipt is sent now. When offline, both recents and history are marked
            // to send it later.
            if (!m.serverId.isNullOrEmpty() && contactType == 0) {
                if (env.isOnline) {
                    env.performNotifyReceived(contact, item, 2, m.serverId, hid, false)
                } else {
                    env.recents.messageRenotify(contact, hid, false)
                    h?.messageRenotify(item, false)
                }
            }

            if (env.isBackground) {
                if (!contact.muted) {
                    env.alerter?.incomingAlertToast(contact, m.author, m.text)
                }
            }

            // The event carries the alert and the history reference, with code 51.
            env.pttBus.post(MessageEventImpl(m, hid, 51))

            // Receiving an alert counts as proof of connectivity, so the poor-connectivity flag is
            // cleared.
            env.onlineState.poorConnectivity = false
            return true
        }
        return false
    }
}
