/*
 * Sends outgoing text messages to users and channels and keeps history, recents, analytics and
 * callers' events in step with each send. The user path adds a history item and a recent entry,
 * then hands the network send to sendUserTextMessage. resendUserMessage reuses that same method
 * for an existing history item. The channel path runs its own asynchronous command and updates
 * status when it completes. Each path derives a history id and a message uumid, taking them from
 * the history item when there is one and generating them otherwise. Results reach callers through
 * TextMessageEvents callbacks.
 */
package com.seldezo.client.core.messages

import com.seldezo.client.core.analytics.MessageAnalyticsEvent
import com.seldezo.client.core.events.SendMessageEventImpl
import com.seldezo.client.history.HistoryItemTextMessage
import com.seldezo.contacts.Channel
import com.seldezo.contacts.User
import com.seldezo.history.HistoryItem
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.OutgoingMessage
import com.seldezo.messages.OutgoingMessageAnalyticsData
import com.seldezo.messages.TextMessageEvents
import com.seldezo.platform.Utils
import com.seldezo.utils.StringHelper

class TextMessageSender(private val environment: MessageEnvironment) {

    /**
     * Only sendChannelMessage assigns this, so it holds the uumid of the latest channel message
     * sent through this instance.
     */
    private var lastUumid: String? = null

    val lastMessageUumid: String?
        get() = lastUumid

    /**
     * If the contact cannot be found, this returns without any history change or event callback.
     * When offline, a stored item is queued for resend and reported as succeeded. When the user
     * cannot be messaged, or when offline with no history, onFailed(false) is called.
     */
    fun sendUserMessage(contact: User, messageText: String?, events: TextMessageEvents?, isBackground: Boolean,
                        isLockScreen: Boolean, analyticsData: OutgoingMessageAnalyticsData? = null) {
        var text = StringHelper.indentText(messageText, 3, true)
        val user = environment.contacts.find(contact) as? User

        if (user != null) {
            val online = environment.isOnline
            val timestamp = environment.time.serverSystemTime
            val history = environment.history
            val item = history?.addTextMessageOut(text, user, timestamp, online, 1)

            var uumid = item?.uumid
            if (uumid == null) {
                uumid = environment.crypto.generateUuid4()
            }

            // The history id comes from the stored item, or from a fresh uuid when history is
            // null. Recents and the send command use it to find this message.
            val hid = if (item != null) item.id else environment.crypto.generateUuid()

            val analyticsEvents = MessageAnalyticsEvent.buildTextMessageSent(user, text, uumid, isBackground,
                    environment.accounts.current.trialNetwork, null, isLockScreen, analyticsData, timestamp)
            for (event in analyticsEvents) {
                environment.analytics.trackEvent(event)
            }

            environment.plugIn.onNonVoiceSent(OutgoingMessage(user, item))

            // With no history and no connection, no recent entry is created, because nothing could
            // ever update it.
            if (item != null || online) {
                environment.recents.addOutgoingTextMessage(user, timestamp, text, hid, 1)
            }

            // The item is marked live before the send. The callback in sendUserTextMessage clears
            // it again, and so does the branch below when the user cannot be messaged.
            if (online) {
                item?.setLive(true)
                if (user.shouldMessage) {
                    sendUserTextMessage(user, item, text, events, timestamp, hid, uumid, false, true)
                    return
                } else {
                    environment.logger.writeError("Can't send user text message ($user is not a valid user)")
                    item?.setLive(false)
                }
            } else {
                environment.logHistoryStatus(4096, hid, "can't send while not online", false, true)
                val existingRecent = environment.recents.findByHistoryId(user, hid)
                if (existingRecent != null) {
                    environment.recents.messageResend(user, hid, false)
                }
                // Offline sends that have a history item are left to the history's resend queue,
                // so the caller is told the send succeeded.
                if (item != null) {
                    history?.messageResend(item, false, false)
                    events?.onSucceeded()
                    return
                }
            }

            // Only a message with no history item needs its recent entry marked with status 1 here
            // before failure is reported.
            if (item == null) {
                environment.recents.setMessageStatus(user, hid, 1, environment.time.serverSystemTime)
            }
            events?.onFailed(false)
        }
    }

    fun resendUserMessage(contact: User, textMessage: HistoryItemTextMessage, increaseRetryCount: Boolean) {
        // Text, events, time, hid and uumid are passed as null or zero, because
        // sendUserTextMessage reads all of them from the history item when one is given.
        sendUserTextMessage(contact, textMessage, null, null, 0, null, null, true, increaseRetryCount)
    }

    /**
     * The send fails early if the channel is unknown, or if mesh mode is on and the channel
     * disallows text. Otherwise a history item and a recent entry are always created first, and
     * the outcome only updates their status.
     */
    fun sendChannelMessage(contact: Channel, messageText: String?, events: TextMessageEvents?, isBackground: Boolean, isLockScreen: Boolean) {
        val channel = environment.contacts.find(contact) as? Channel
        if (channel == null) {
            events?.onFailed(false)
            return
        }

        if (environment.isMesh && !channel.optionAllowTextMessages) {
            events?.onFailed(false)
            return
        }

        val text = StringHelper.indentText(messageText, 3, true)
        val timestamp = environment.time.serverSystemTime
        val history = environment.history
        val item = history?.addTextMessageOut(text, channel, timestamp, false, 0)
        val hid = if (item != null) item.id else environment.crypto.generateUuid()
        val uumid = item?.uumid ?: environment.crypto.generateUuid4()
        lastUumid = uumid

        val analyticsEvents = MessageAnalyticsEvent.buildTextMessageSent(channel, text,
            uumid, isBackground, environment.accounts.current.trialNetwork, environment.getEmergencyIdAnalyticsValue(contact),
            isLockScreen, null, timestamp)
        for (event in analyticsEvents) {
            environment.analytics.trackEvent(event)
        }

        environment.plugIn.onNonVoiceSent(OutgoingMessage(channel, item))

        environment.recents.addOutgoingTextMessage(channel, timestamp, text, hid, 1)

        // A channel whose status is not 2 is treated like being offline. Both history and recents
        // record the failure, and no command is sent.
        if (!environment.isOnline || channel.status != 2) {
            environment.logHistoryStatus(4096, null, "can't send while not online", false, true)

            if (history != null && item != null) {
                history.setMessageStatus(item, 1, timestamp)
            }

            environment.recents.messageFail(channel, hid)
            return
        }

        val command = environment.createChannelTextMessageCommand(channel, text, hid, timestamp, uumid)
        // The status updates in this callback reuse the send-time timestamp rather than the
        // completion time.
        command.runAsync {
            if (!command.isSuccess) {
                environment.logHistoryStatus(4096, null, "failed to send", false, true)

                if (history != null && item != null) {
                    history.setMessageStatus(item, 1, timestamp)
                }

                environment.recents.messageFail(channel, hid)
                // onFailed gets true only when the error text is exactly "rate limit exceeded";
                // any other error passes false.
                events?.onFailed(Utils.nullToEmpty(command.errorInfo) == "rate limit exceeded")
            } else {
                environment.onlineState.poorConnectivity = false

                if (history != null && item != null) {
                    item.setRecordingIdAndHash(channel, command.recordingId)
                    // On success the recording id from the command is stored on the item, and the
                    // history status is set together with the recipients the command returned.
                    history.setMessageStatusAndRecipients(item, 3, timestamp, command.recipients)
                }

                environment.recents.setMessageStatus(contact, hid, 3, timestamp)
                events?.onSucceeded()
            }
        }
    }

    /**
     * Resends supply textMessage, and id, text, uumid and timestamp are taken from it. New sends
     * without history rely on hid, text, uumid and time instead.
     */
    private fun sendUserTextMessage(contact: User, textMessage: HistoryItem?, text: String?, events: TextMessageEvents?, time: Long,
                                    hid: String?, uumid: String?, retrying: Boolean, increaseRetryCount: Boolean) {
        val h = environment.history
        val historyOwnerId = environment.accounts.current.id
        val itemHid = if (textMessage != null) textMessage.id else hid
        val src = if (textMessage != null) textMessage.text else text
        var msgUumid = textMessage?.uumid ?: uumid
        val timestamp = textMessage?.timestamp ?: time

        environment.logHistoryStatus(4096, itemHid, "sending", retrying, false)
        // without a history item the outcome of the send is reported through events
        val updateHistoryItem = h == null || textMessage == null

        // Only contacts with locations get a network command. Otherwise the message is handed
        // straight back to the history's resend-on-status-update handling.
        if (contact.hasLocations) {
            val command = environment.createUserTextMessageNetworkCommand(contact, src, itemHid, timestamp, msgUumid, retrying)
            command.runAsync(environment.commandRunner.get()) {
                if (textMessage != null) {
                    textMessage.setLive(false)
                }

                var failed = true

                // Results are applied only if the history object and the current account are the
                // same as when the send started. If either changed meanwhile, no status updates
                // are made.
                if (h === environment.history && historyOwnerId == environment.accounts.current.id) {
                    if (textMessage != null) {
                        textMessage.setRecordingIdAndHash(contact, textMessage.recordingId)
                    }

                    // The contact is looked up again at completion, because it may have been
                    // removed or become unmessageable while the command ran.
                    val c = environment.contacts.find(contact)
                    if (c == null || !c.shouldMessage) {
                        environment.logHistoryStatus(4096, itemHid, "failed (contact not found)", retrying, true)
                        val ts = environment.time.serverSystemTime

                        environment.recents.setMessageStatus(
                            environment.recents.findContact(contact.id), itemHid, 1, ts)
                        if (h != null && textMessage != null) {
                            h.setMessageStatus(textMessage, 1, ts)
                        }
                    } else {
                        val recent = environment.recents.findByHistoryId(c, itemHid)
                        environment.pttBus.post(SendMessageEventImpl(c, 4096, command.isSuccess))

                        var incrementRetryCount = false

                        if (command.isSuccess) {
                            // Reset last messaging connectivity failure.
                            environment.onlineState.poorConnectivity = false

                            val timeServer = environment.time.serverSystemTime
                            environment.logHistoryStatus(4096, itemHid, "sent", retrying, false)

                            // Statuses already at 3 or 4 are not overwritten. Otherwise the status
                            // becomes 2 when the contact supports text messages, and 3 if it does
                            // not.
                            if (recent != null && recent.status != 3 && recent.status != 4) {
                                environment.recents.setMessageStatus(c, itemHid,
                                    if (c.supportsTextMessages) 2 else 3, timeServer)
                            }

                            if (h != null && textMessage != null && textMessage.status != 3 && textMessage.status != 4) {
                                h.setMessageStatus(textMessage, if (c.supportsTextMessages) 2 else 3, timeServer)
                            }

                            val online = !command.usingOfflineLocation
                            // The delay is the current server time minus the message timestamp,
                            // cast to Int. For example, a timestamp of 10000 read at 10750 gives
                            // 750.
                            val deliveryDelay = (environment.time.serverSystemTime - timestamp).toInt()
                            environment.checkMessageDeliverabilityDelay(deliveryDelay.toLong())

                            val analyticsEvents = MessageAnalyticsEvent.buildMessageDelivered(contact, 4096,
                                    msgUumid, -1, 1, if (online) 1 else 0, if (online) 1 else 0, deliveryDelay)

                            for (event in analyticsEvents) {
                                environment.analytics.trackEvent(event)
                            }

                            failed = false
                        } else {
                            environment.logHistoryStatus(4096, itemHid, "failed to send", retrying, true)

                            // If the contact is not authorized, the message is not retried.
                            val error = Utils.nullToEmpty(command.errorInfo)
                            // The error text is compared exactly, so any other wording is treated
                            // as a generic failure.
                            val unauthorized = error == "authorise"
                            val inboxFull = error == "inbox full"

                            if (inboxFull) {
                                c.disableTextMessageInbox()
                            }

                            // For the recent entry, an unauthorized error fails the message
                            // outright. An inbox-full error leaves it unchanged. Any other error
                            // queues a resend, which is immediate only when online and
                            // increaseRetryCount is set.
                            if (recent != null && recent.status != 3 && recent.status != 4) {
                                // The retry count is flagged only for a first failure while online
                                // that is not an authorization error.
                                incrementRetryCount = !unauthorized && environment.isOnline && recent.retryCount == 0

                                if (unauthorized) {
                                    environment.recents.messageFail(c, itemHid)
                                } else if (!inboxFull) {
                                    val resend = environment.isOnline && increaseRetryCount
                                    environment.recents.messageResend(c, itemHid, resend)
                                }
                            }

                            // failed is cleared here for inbox-full and generic errors, because
                            // the history item now owns the retry. Without history, or when the
                            // item's status is 3 or 4, failed stays true.
                            if (h != null && textMessage != null &&
                                textMessage.status != 3 && textMessage.status != 4
                            ) {
                                incrementRetryCount = incrementRetryCount or (!unauthorized && environment.isOnline && textMessage.retryCount == 0)

                                if (unauthorized) {
                                    h.messageFail(textMessage)
                                } else if (inboxFull) {
                                    h.messageResendOnStatusUpdate(textMessage)
                                    failed = false
                                } else {
                                    val resend = environment.isOnline && increaseRetryCount
                                    h.messageResend(textMessage, resend, true)
                                    failed = false
                                }
                            }

                            if (unauthorized) {
                                environment.onMessageUnauthorized(environment.contacts.getUser(contact.name))
                            }
                        }

                        // A user check runs after every failed send, and also when the retry count
                        // was flagged.
                        if (incrementRetryCount || !command.isSuccess) {
                            environment.checkUser(contact.name)
                        }
                    }

                    // A retry asks for the next history item to retry only after this one's
                    // outcome has been applied.
                    if (retrying) {
                        environment.doRequestRetryHistoryItem()
                    }
                }

                // Events fire from the callback only when there is no history item to track. In
                // that case failed decides between onFailed and onSucceeded.
                if (updateHistoryItem) {
                    if (failed) {
                        if (textMessage == null) {
                            environment.recents.setMessageStatus(contact, itemHid, 1, environment.time.serverSystemTime)
                        }

                        events?.onFailed(false)
                    } else {
                        events?.onSucceeded()
                    }
                }
            }
        } else {
            // On a retry the "no locations" failure is not logged again, and no recent status is
            // set.
            if (!retrying) {
                environment.logHistoryStatus(4096, itemHid, "failed to send (no locations)", false, true)
                if (textMessage == null) {
                    environment.recents.setMessageStatus(contact, itemHid, 1, environment.time.serverSystemTime)
                }
            }

            if (textMessage != null) {
                textMessage.setLive(false)
            }

            if (textMessage != null && h != null) {
                h.messageResendOnStatusUpdate(textMessage)
            }

            if (retrying) {
                environment.doRequestRetryHistoryItem()
            }
            if (updateHistoryItem) {
                events?.onFailed(false)
            }
        }

        // When a history item tracks the message, the caller is told of success right away, before
        // the asynchronous send finishes. Later failures show up only as history and recent status
        // changes.
        if (!updateHistoryItem) {
            events?.onSucceeded()
        }
    }
}
