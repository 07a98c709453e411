/*
 * Sends outgoing location messages to a single contact or to a channel, and tracks their progress
 * in history and recents. The public sendLocation and sendChannelLocation capture the current
 * session and server time, then queue a command. When the command runs, the matching OnSession
 * function stops if the session has changed; otherwise it creates the outgoing history item and
 * recents entry, tracks analytics, and starts an asynchronous network command when sending is
 * possible. Direct sends go through startLocationSend, which resendLocation also uses for retries,
 * and their results are handled in onLocationSent. Channel sends finish in onChannelLocationSent.
 * Outcomes reach callers through the optional LocationEvents callbacks.
 */
package com.seldezo.client.core.messages

import com.seldezo.analytics.AnalyticsController
import com.seldezo.client.contacts.ContactImpl
import com.seldezo.client.core.analytics.MessageAnalyticsEvent
import com.seldezo.client.core.events.SendMessageEventImpl
import com.seldezo.client.history.HistoryItemLocation
import com.seldezo.contacts.Channel
import com.seldezo.contacts.Contact
import com.seldezo.history.History
import com.seldezo.history.HistoryItem
import com.seldezo.messages.LocationEvents
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.NetworkSendLocation
import com.seldezo.messages.OutgoingMessage
import com.seldezo.platform.Utils

/**
 * Location message sender.
 */
class LocationMessageSender(private val environment: MessageEnvironment,
                            private val analytics: AnalyticsController) {

    companion object {

        /**
         * Sends a location message to a contact, unless the session changed since the
         * command was queued.
         */
        private fun sendLocationOnSession(session: String?, sender: LocationMessageSender,
                                          events: LocationEvents?, contact: Contact,
                                          latitude: Double, longitude: Double,
                                          reverseGeocodedLocation: String?, accuracy: Double,
                                          background: Boolean, emergencyId: String?,
                                          locked: Boolean, time: Long) {
            // The session was captured when the command was queued. If it differs now, the send is
            // dropped without touching history or recents.
            if (session != sender.environment.session) {
                events?.onFailed()
                return
            }

            val history = sender.environment.history
            val connected = sender.environment.isOnline()
            val ts = sender.environment.time.serverSystemTime
            val uumid = sender.environment.crypto.generateUuid4()
            // The history item records whether the client was connected, and a direct contact's
            // location carries no emergency id.
            val locationHistoryItem = if (history != null) history.addLocationOut(ts, connected, contact, latitude, longitude,
                reverseGeocodedLocation, accuracy, null, uumid) else null
            // Without a history item, a fresh UUID keys the recents entry and the logs.
            val historyId = locationHistoryItem?.id ?: sender.environment.crypto.generateUuid()
            sender.trackLocationEvents(contact, uumid, background, emergencyId, locked, time)
            sender.environment.plugIn.onNonVoiceSent(OutgoingMessage(contact, locationHistoryItem))
            // When offline and without history, no recents entry is created, so later status
            // updates by this id find nothing.
            if (locationHistoryItem != null || connected) {
                sender.environment.recents.addOutgoingLocation(contact, ts, latitude, longitude, reverseGeocodedLocation, accuracy, null, historyId)
            }

            if (connected) {
                locationHistoryItem?.setLive(true)
                // For a contact that should be messaged the method returns here once startLocationSend
                // runs, which happens only when the contact supports sending location in the current
                // mesh mode.
                if (contact.shouldMessage) {
                    // startLocationSend then owns reporting to events, so this path returns at
                    // once. An unsupported contact instead gets status 1 and falls through to the
                    // failure report at the end.
                    if (contact.getSupportsSendLocation(sender.environment.isMesh())) {
                        sender.startLocationSend(contact, latitude, longitude, reverseGeocodedLocation, accuracy, locationHistoryItem, ts, historyId, false, uumid, events)
                        return
                    }
                    locationHistoryItem?.setLive(false)
                    if (locationHistoryItem != null) {
                        history?.setMessageStatus(locationHistoryItem, 1, sender.environment.time.serverSystemTime)
                    }
                } else {
                    // A contact that should not be messaged leaves the history item without a
                    // final status and falls through to onFailed.
                    sender.environment.logger.writeError("Can't send location (" + contact.name + " is not a valid user)")
                    locationHistoryItem?.setLive(false)
                }
            } else {
                // While offline the message is marked for resend. With a history item, the queued
                // resend counts as success; without one, control falls through to the failure
                // status and onFailed.
                sender.environment.logHistoryStatus(512, historyId, "can't send while not online", false, true)
                val recent = sender.environment.recents.findByHistoryId(contact, historyId)
                if (recent != null) {
                    sender.environment.recents.messageResend(contact, historyId, false)
                }
                if (locationHistoryItem != null) {
                    history?.messageResend(locationHistoryItem, false, false)
                    events?.onSucceeded()
                    return
                }
            }
            // Status 1 is written only to recents here, because a history item, if any, already
            // got its status above.
            if (locationHistoryItem == null) {
                sender.environment.recents.setMessageStatus(
                    contact,
                    historyId,
                    1,
                    sender.environment.time.serverSystemTime
                )
            }
            events?.onFailed()
        }

        private fun onLocationSent(locationHistoryItem: HistoryItem?, history: History?,
                                   sender: LocationMessageSender,
                                   sessionId: String, contact: Contact,
                                   response: NetworkSendLocation, historyId: String?,
                                   retry: Boolean, time: Long, uumid: String?,
                                   completed: Boolean, events: LocationEvents?) {
            // The live flag is cleared first, so every outcome below leaves the item not live.
            locationHistoryItem?.setLive(false)
            // A result that arrives after history was replaced or the account changed is dropped.
            // Only a run that owns completion still reports failure.
            if (history !== sender.environment.history || sessionId != sender.environment.accounts.current.id) {
                if (completed) {
                    if (locationHistoryItem == null) {
                        sender.environment.recents.setMessageStatus(contact, historyId, 1, sender.environment.time.serverSystemTime)
                    }
                    events?.onFailed()
                }
                return
            }
            if (locationHistoryItem != null) {
                locationHistoryItem.setRecordingIdAndHash(contact, response.recordingId)
            }
            // The contact is looked up again because it may have been removed or changed while the
            // command ran. If it is missing or should not be messaged, the send is marked failed
            // in recents and history.
            val contactCopy = sender.environment.contacts.find(contact)
            if (contactCopy == null || !contactCopy.shouldMessage) {
                sender.environment.logHistoryStatus(512, historyId, "failed (contact not found)", retry, true)
                val errorTime = sender.environment.time.serverSystemTime
                sender.environment.recents.setMessageStatus(sender.environment.recents.findContact(contact.id), historyId, 1, errorTime)
                if (history != null && locationHistoryItem != null) {
                    history.setMessageStatus(locationHistoryItem, 1, errorTime)
                }
                // During a retry pass, processing of the next retry item is requested even after a
                // failure.
                if (retry) {
                    sender.environment.doRequestRetryHistoryItem()
                }
                if (completed) {
                    if (locationHistoryItem == null) {
                        sender.environment.recents.setMessageStatus(contact, historyId, 1, sender.environment.time.serverSystemTime)
                    }
                    events?.onFailed()
                }
                return
            }
            sender.environment.pttBus.post(SendMessageEventImpl(contactCopy, 512, response.isSuccess))
            val recent = sender.environment.recents.findByHistoryId(contactCopy, historyId)
            var doRetry = false
            var failed = true
            if (response.isSuccess) {
                sender.environment.onlineState.poorConnectivity = false
                val successTime = sender.environment.time.serverSystemTime
                sender.environment.logHistoryStatus(512, historyId, "sent", retry, false)
                // On success the status becomes 2 when the contact supports location sending in
                // the current mesh mode, otherwise 3. A recent or history item already at 3 or 4
                // is left as is; for example, a recent at status 3 stays 3.
                if (recent != null && (recent.status != 3 && recent.status != 4)) {
                    sender.environment.recents.setMessageStatus(contactCopy, historyId, if (contactCopy.getSupportsSendLocation(sender.environment.isMesh())) 2 else 3, successTime)
                }
                if (history != null && locationHistoryItem != null && (locationHistoryItem.status != 3 && locationHistoryItem.status != 4)) {
                    history.setMessageStatus(locationHistoryItem, if (contactCopy.getSupportsSendLocation(sender.environment.isMesh())) 2 else 3, successTime)
                }
                // The same direct flag is passed for two arguments: 0 when the server used offline
                // location delivery, 1 otherwise.
                val direct = if (response.usingOfflineLocation) 0 else 1
                // The delay is measured from the time passed in, which is the history item's
                // timestamp or the queued time. For example, a time of 1000 and a current server
                // time of 1350 give a delay of 350.
                val delay = (sender.environment.time.serverSystemTime - time).toInt()
                sender.environment.checkMessageDeliverabilityDelay(delay.toLong())
                for (analyticsEvent in MessageAnalyticsEvent.buildMessageDelivered(contact, 512,
                        uumid, -1, 1, direct, direct, delay)) {
                    sender.environment.analytics.trackEvent(analyticsEvent)
                }
                failed = false
            } else {
                sender.environment.logHistoryStatus(512, historyId, "failed to send", retry, true)
                // A null error becomes an empty string, so the comparisons below match only the
                // exact keys "authorise" and "inbox full".
                val errorKey = Utils.nullToEmpty(response.errorInfo)
                val unauthorized = errorKey == "authorise"
                val inboxFull = errorKey == "inbox full"
                if (inboxFull) {
                    contactCopy.disableLocationInbox()
                }
                // Recents schedule a retry only for a non-final entry that has not been retried
                // yet, while the client is online and authorised. A full inbox skips the recents
                // resend entirely.
                if (recent == null || recent.status == 3 || recent.status == 4) {
                    doRetry = false
                } else {
                    doRetry = !unauthorized && sender.environment.isOnline() && recent.retryCount == 0
                    if (!unauthorized) {
                        if (!inboxFull) {
                            sender.environment.recents.messageResend(contactCopy, historyId, sender.environment.isOnline())
                        }
                    } else {
                        sender.environment.recents.messageFail(contactCopy, historyId)
                    }
                }
                // The history item is resent on its next status update when the inbox is full, and
                // resent normally otherwise. Only an authorised failure clears failed, because the
                // item stays queued.
                if (history != null && locationHistoryItem != null && (locationHistoryItem.status != 3 && locationHistoryItem.status != 4)) {
                    doRetry = doRetry || !unauthorized && sender.environment.isOnline() &&
                            locationHistoryItem.retryCount == 0
                    if (!unauthorized) {
                        if (inboxFull) {
                            history.messageResendOnStatusUpdate(locationHistoryItem)
                        } else {
                            history.messageResend(locationHistoryItem, sender.environment.isOnline(), true)
                        }
                        failed = false
                    } else {
                        history.messageFail(locationHistoryItem)
                    }
                }
                if (unauthorized) {
                    sender.environment.onMessageUnauthorized(
                        sender.environment.contacts.getUser(contact.name)
                    )
                }
            }
            // The user is rechecked after any failure, which also covers every case where doRetry
            // is true.
            if (doRetry || !response.isSuccess) {
                sender.environment.checkUser(contact.name)
            }
            if (retry) {
                sender.environment.doRequestRetryHistoryItem()
            }
            // completed is the isOnly flag from startLocationSend, so only a send without a
            // history item reports to events from here.
            if (completed) {
                if (failed) {
                    if (locationHistoryItem == null) {
                        sender.environment.recents.setMessageStatus(contact, historyId, 1, sender.environment.time.serverSystemTime)
                    }
                    events?.onFailed()
                    return
                }
                events?.onSucceeded()
            }
        }

        private fun sendChannelLocationOnSession(session: String?, sender: LocationMessageSender,
                                                 events: LocationEvents?, channel: Channel,
                                                 emergencyId: String?, latitude: Double,
                                                 longitude: Double,
                                                 reverseGeocodedLocation: String?,
                                                 accuracy: Double, background: Boolean,
                                                 emergencyIdAnalyticsValue: String?,
                                                 locked: Boolean, time: Long) {
            // A session change between queuing and running stops the channel send before anything
            // is recorded.
            if (session != sender.environment.session) {
                events?.onFailed()
                return
            }
            // The channel is resolved again from the current contacts. If it is missing or no
            // longer a Channel, the send fails.
            val currentContact = sender.environment.contacts.find(channel)
            val currentChannel = currentContact as? Channel

            if (currentChannel == null) {
                events?.onFailed()
                return
            }

            // An unsupported channel is still allowed in mesh mode when an emergency id is
            // present. For example, with mesh false the send fails; with mesh true and emergency
            // id "x" it continues.
            if (!currentChannel.getSupportsSendLocation(sender.environment.isMesh())) {
                if (!sender.environment.isMesh() || Utils.isEmpty(emergencyId)) {
                    events?.onFailed()
                    return
                }
            }

            val ts = sender.environment.time.serverSystemTime
            val history = sender.environment.history
            val uumid = sender.environment.crypto.generateUuid4()

            // The channel history item is always created with the connected flag false, and it
            // keeps the emergency id, unlike direct sends.
            val locationHistoryItem = if (history != null) history.addLocationOut(ts, false, channel, latitude, longitude, reverseGeocodedLocation, accuracy, emergencyId, uumid) else null
            val historyId = locationHistoryItem?.id ?: sender.environment.crypto.generateUuid()
            sender.trackLocationEvents(channel, uumid, background, emergencyIdAnalyticsValue, locked, time)
            sender.environment.plugIn.onNonVoiceSent(OutgoingMessage(currentChannel, locationHistoryItem))
            // Channels always get a recents entry, whether online or not.
            sender.environment.recents.addOutgoingLocation(channel, ts, latitude, longitude, reverseGeocodedLocation, accuracy, emergencyId, historyId)
            if (sender.environment.isOnline()) {
                // The command is sent only while online and when the resolved channel's status is
                // 2. Any other case falls through to the failure steps below.
                if (currentChannel.status == 2) {
                    val command = sender.environment.createSendLocationCommand(channel, historyId, latitude, longitude, reverseGeocodedLocation, accuracy, ts, emergencyId, uumid, false)
                    command.runAsync {
                        onChannelLocationSent(command, sender, currentChannel,
                            history, locationHistoryItem, ts, historyId, events, channel)
                    }
                    return
                }
            }
            // This failure path sets history status 1 and marks recents failed by historyId before
            // reporting onFailed.
            sender.environment.logHistoryStatus(512, null, "can't send while not online", false, true)
            if (history != null && locationHistoryItem != null) {
                history.setMessageStatus(locationHistoryItem, 1, ts)
            }
            sender.environment.recents.messageFail(currentChannel, historyId)
            events?.onFailed()
        }

        private fun onChannelLocationSent(command: NetworkSendLocation,
                                          sender: LocationMessageSender,
                                          channel: Channel, history: History?,
                                          locationHistoryItem: HistoryItem?,
                                          ts: Long, historyId: String,
                                          events: LocationEvents?, channel2: Channel) {
            // The send event is posted on the bus only when the send fails.
            if (!command.isSuccess) {
                sender.environment.pttBus.post(SendMessageEventImpl(channel, 512, command.isSuccess))
                sender.environment.logHistoryStatus(512, null, "failed to send", false, true)
                if (history != null && locationHistoryItem != null) {
                    history.setMessageStatus(locationHistoryItem, 1, ts)
                }
                sender.environment.recents.messageFail(channel, historyId)
                events?.onFailed()
                return
            }
            sender.environment.onlineState.poorConnectivity = false
            if (history != null && locationHistoryItem != null) {
                locationHistoryItem.setRecordingIdAndHash(channel, command.recordingId)
                // On success the recording id and the recipient count from the response are stored
                // with status 3.
                history.setMessageStatusAndRecipients(locationHistoryItem, 3, ts, command.recipients)
            }
            // Recents are updated through the channel originally passed in, while history and
            // events above use the resolved channel.
            sender.environment.recents.setMessageStatus(channel2, historyId, 3, ts)
            events?.onSucceeded()
        }

    }

    /**
     * Tracks analytics event for outgoing location message.
     */
    private fun trackLocationEvents(contact: Contact, uumid: String?, background: Boolean,
                                    emergencyIdAnalyticsValue: String?, locked: Boolean, initialTimestamp: Long) {
        // Each event built for the outgoing location is tracked on the analytics controller given
        // to this sender, not the environment's analytics.
        for (event in MessageAnalyticsEvent.buildLocationMessageSent(
            contact, uumid, background, emergencyIdAnalyticsValue, locked, initialTimestamp
        )) {
            analytics.trackEvent(event)
        }
    }

    /**
     * The session and server time are captured before queuing. The session lets a queued send be
     * dropped after a switch, and the time is the start point for the delivery delay.
     */
    fun sendLocation(contact: Contact, latitude: Double, longitude: Double,
                     reverseGeocodedLocation: String?, accuracy: Double, events: LocationEvents?,
                     background: Boolean, emergencyIdAnalyticsValue: String?, locked: Boolean) {
        val session = environment.session
        val time = environment.time.serverSystemTime

        environment.queueCommand {
            sendLocationOnSession(session, this, events, contact, latitude, longitude, reverseGeocodedLocation, accuracy, background, emergencyIdAnalyticsValue, locked, time)
        }
    }

    /**
     * Retries reuse the stored item's coordinates, text and uumid. The time 0 and null id are
     * replaced by the item's own timestamp and id inside startLocationSend.
     */
    fun resendLocation(contact: ContactImpl, historyItem: HistoryItemLocation) {
        startLocationSend(contact, historyItem.latitude, historyItem.longitude, historyItem.text,
            historyItem.accuracy, historyItem, 0, null,
            true, historyItem.uumid, null)
    }

    private fun startLocationSend(contact: Contact, latitude: Double, longitude: Double,
                                  reverseGeocodedLocation: String?, accuracy: Double,
                                  locationHistoryItem: HistoryItem?, time: Long,
                                  hid: String?, retrying: Boolean, uumid: String?,
                                  events: LocationEvents?) {
        val history: History? = environment.history
        val id: String = environment.accounts.current.id

        // Values from the history item take precedence, and the parameters are used only when
        // there is no item.
        val historyId =
            locationHistoryItem?.let { locationHistoryItem.id } ?: run { hid }
        val ts =
            locationHistoryItem?.let { locationHistoryItem.timestamp } ?: run { time }
        val rgl =
            if (locationHistoryItem != null) locationHistoryItem.text else reverseGeocodedLocation
        val uid =
            locationHistoryItem?.let { locationHistoryItem.uumid } ?: run { uumid }
        environment.logHistoryStatus(512, historyId, "sending", retrying, false)
        // When history and an item both exist, isOnly is false. The async handler then leaves
        // events alone, and events.onSucceeded is called right after the command is started,
        // before its result is known.
        val isOnly =
            !(null != history && null != locationHistoryItem) // run completion handler only when there is no history item
        // A contact without locations gets no network command. A first attempt logs the failure
        // and, without an item, sets recents status 1, while an item is scheduled to resend on its
        // next status update.
        if (contact.hasLocations) {
            val command = environment.createSendLocationCommand(contact, historyId, latitude, longitude, rgl, accuracy, ts, null, uid, retrying)
            command.runAsync {
                onLocationSent(locationHistoryItem, history, this, id,
                    contact, command, historyId, retrying, ts, uid, isOnly, events)
            }
        } else {
            if (!retrying) {
                environment.logHistoryStatus(512, historyId, "failed to send (no locations)", false, true)
                if (locationHistoryItem == null) {
                    environment.recents.setMessageStatus(contact, historyId, 1, environment.time.serverSystemTime)
                }
            }
            locationHistoryItem?.setLive(false)
            if (null != history && null != locationHistoryItem) {
                history.messageResendOnStatusUpdate(locationHistoryItem)
            }
            // A retry pass requests the next retry item even though nothing was sent.
            if (retrying) {
                environment.doRequestRetryHistoryItem()
            }
            if (isOnly) {
                events?.onFailed()
            }
        }
        if (!isOnly) {
            if (null == events) {
                return
            }
            events.onSucceeded()
            return
        }
    }

    /**
     * Like sendLocation, this captures the session and time now and does the work when the queued
     * command runs.
     */
    fun sendChannelLocation(channel: Channel, latitude: Double, longitude: Double,
                            reverseGeocodedLocation: String?, accuracy: Double, emergencyId: String?,
                            events: LocationEvents?, background: Boolean,
                            emergencyIdAnalyticsValue: String?, locked: Boolean) {
        val session = environment.session
        val time = environment.time.serverSystemTime

        environment.queueCommand {
            sendChannelLocationOnSession(session, this, events, channel, emergencyId, latitude, longitude,
                reverseGeocodedLocation, accuracy, background, emergencyIdAnalyticsValue, locked, time)
        }
    }

}
