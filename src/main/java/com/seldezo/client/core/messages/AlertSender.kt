/*
 * Sends alerts to a single user or to a channel and records the outcome in history, recents and
 * analytics. A user alert gets a history item and a recent entry before it is sent. It is then
 * either passed to a network command or, when offline or not possible, queued for resend. When the
 * command finishes, onUserAlertResult updates message statuses, schedules retries and reports to
 * the caller. A channel alert is written to history and recents only inside onChannelAlertResult,
 * after the network command reports success with recipients.
 */
package com.seldezo.client.core.messages

import com.seldezo.analytics.AnalyticsController
import com.seldezo.client.contacts.ChannelImpl
import com.seldezo.client.contacts.UserImpl
import com.seldezo.client.core.analytics.MessageAnalyticsEvent
import com.seldezo.client.core.events.SendMessageEventImpl
import com.seldezo.client.history.HistoryItemAlert
import com.seldezo.contacts.Channel
import com.seldezo.contacts.User
import com.seldezo.history.History
import com.seldezo.messages.CallAlertEvents
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.NetworkCallAlert
import com.seldezo.messages.NetworkChannelAlert
import com.seldezo.messages.OutgoingMessage
import com.seldezo.platform.Utils
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.util.TimeHelper
import com.seldezo.utils.StringHelper

class AlertSender(
    private val environment: MessageEnvironment,
    private val analytics: AnalyticsController,
) {

    companion object {
        /**
         * Handles the channel command's result. On failure, onFailed gets true only when the error
         * text is exactly "no recipient". On success, the history item and the outgoing recent are
         * stored, unless nobody received the alert on a channel that is not a dispatch channel.
         * That case is also reported as onFailed(true).
         */
        private fun onChannelAlertResult(
            alert: NetworkChannelAlert,
            events: CallAlertEvents?,
            sender: AlertSender,
            channel: Channel,
            historyItem: HistoryItemAlert,
            impl: ChannelImpl,
            time: Long,
            text: String,
            level: Int
        ) {
            if (!alert.isSuccess) {
                events?.onFailed(Utils.nullToEmpty(alert.errorInfo) == "no recipient")
            } else {
                sender.environment.onlineState.poorConnectivity = false
                val recipients = alert.recipients
                if (recipients > 0 || channel.dispatchChannel) {
                    historyItem.recipients = recipients
                    historyItem.setRecordingIdAndHash(impl, alert.recordingId)
                    val h = sender.environment.history
                    h?.addItemOut(historyItem)
                    val hid = historyItem.id
                    sender.environment.recents.addOutgoingAlert(impl, time, text, hid, level, recipients)
                    events?.onSucceeded(recipients)
                } else {
                    events?.onFailed(true)
                }
            }
        }

        /**
         * Applies the result of a user alert command. Updates happen only when the history
         * captured at send time is still the environment's history and the same account is
         * current. If either has changed, the result counts as an error. Failures are collected in
         * error, and the caller is told only when reportResult is set.
         */
        private fun onUserAlertResult(
            historyItem: HistoryItemAlert?,
            history: History?,
            sender: AlertSender,
            id: String?,
            user: User,
            alert: NetworkCallAlert,
            messageId: String?,
            retry: Boolean,
            timestamp: Long,
            uumidAuto: String?,
            increaseRetryCount: Boolean,
            reportResult: Boolean,
            events: CallAlertEvents?
        ) {
            // The item stops being live whatever the outcome, matching the setLive(true) in
            // sendCallAlert.
            historyItem?.setLive(false)
            var error = false
            var firstRetryCounted = false
            if (history === sender.environment.history && id == sender.environment.accounts.getCurrent().id) {
                historyItem?.setRecordingIdAndHash(user, alert.recordingId)
                val u = sender.environment.contacts.find(user)
                // When the contact is gone or should no longer be messaged, the recent entry and
                // the history item are set to status 1 below.
                if (u != null && u.shouldMessage) {
                    sender.environment.pttBus.post(SendMessageEventImpl(u, 2, alert.isSuccess))
                    val item = sender.environment.recents.findByHistoryId(u, messageId)
                    if (alert.isSuccess) {
                        sender.environment.onlineState.poorConnectivity = false
                        val time = TimeHelper.getServerSystemTime()
                        sender.environment.logHistoryStatus(2, messageId, "sent", retry, false)
                        // Statuses 3 and 4 are left alone. Otherwise, a user that supports offline
                        // alerts gets status 2 and any other user gets status 3.
                        if (item != null && item.status != 3 && item.status != 4) {
                            sender.environment.recents.setMessageStatus(u, messageId, if (u.supportsOfflineAlerts) 2 else 3, time)
                        }
                        if (history != null && historyItem != null) {
                            if (historyItem.status != 3) {
                                if (historyItem.status != 4) {
                                    history.setMessageStatus(historyItem, if (u.supportsOfflineAlerts) 2 else 3, time)
                                }
                            }
                        }
                        // This is 1 when no offline location was used and 0 otherwise, and it is
                        // passed in both reachability slots.
                        val areAllServersReachable = if (!alert.usingOfflineLocation) 1 else 0
                        // The delay is server time now minus the send timestamp. For example,
                        // 10500 - 10000 gives 500, which is narrowed to Int.
                        val deliveryDelay = (sender.environment.time.serverSystemTime - timestamp).toInt()
                        sender.environment.checkMessageDeliverabilityDelay(deliveryDelay.toLong())
                        for (it in MessageAnalyticsEvent.buildMessageDelivered(user, 2, uumidAuto, -1, 1, areAllServersReachable, areAllServersReachable, deliveryDelay)) {
                            sender.environment.analytics.trackEvent(it)
                        }
                    } else {
                        sender.environment.logHistoryStatus(2, messageId, "failed to send", retry, true)
                        // A null error counts as empty. Only the exact texts "authorise" and
                        // "inbox full" get special handling.
                        val e = Utils.nullToEmpty(alert.errorInfo)
                        val authorizeFailed = e == "authorise"
                        val inboxFull = e == "inbox full"
                        if (inboxFull) {
                            u.disableAlertInbox()
                        }
                        if (item != null && item.status != 3 && item.status != 4) {
                            // This is set only for the first failed attempt while online and not
                            // for an authorization failure, that is, when retryCount is still 0.
                            // The history check further down ORs its own result into it.
                            firstRetryCounted = !authorizeFailed && sender.environment.isOnline && item.retryCount == 0
                            if (!authorizeFailed) {
                                // With a full inbox, the recent entry is not resent. The history
                                // item instead waits for a status update through
                                // messageResendOnStatusUpdate.
                                if (!inboxFull) {
                                    sender.environment.recents.messageResend(u, messageId, sender.environment.isOnline && increaseRetryCount)
                                }
                            } else {
                                sender.environment.recents.messageFail(u, messageId)
                            }
                        }
                        if (history != null && historyItem != null) {
                            val status = historyItem.status
                            if (status != 3 && status != 4) {
                                firstRetryCounted = firstRetryCounted or (!authorizeFailed && sender.environment.isOnline && historyItem.retryCount == 0)
                                if (!authorizeFailed) {
                                    if (!inboxFull) {
                                        history.messageResend(historyItem, sender.environment.isOnline && increaseRetryCount, true)
                                    } else {
                                        history.messageResendOnStatusUpdate(historyItem)
                                    }
                                } else {
                                    history.messageFail(historyItem)
                                    error = true
                                }
                            } else {
                                // An item that is already at status 3 or 4, or a missing history
                                // or item, makes the failure an error for reporting.
                                error = true
                            }
                        } else {
                            error = true
                        }
                        // An authorization failure is passed on with the user looked up again by
                        // name.
                        if (authorizeFailed) {
                            sender.environment.onMessageUnauthorized(sender.environment.contacts.getUser(user.name))
                        }
                    }
                    // The user is checked again after any failed send.
                    if (firstRetryCounted || !alert.isSuccess) {
                        sender.environment.checkUser(user.name)
                    }
                } else {
                    sender.environment.logHistoryStatus(2, messageId, "failed (contact not found)", retry, true)
                    val c = TimeHelper.getServerSystemTime()
                    sender.environment.recents.setMessageStatus(sender.environment.recents.findContact(user.id), messageId, 1, c)
                    if (history != null && historyItem != null) {
                        history.setMessageStatus(historyItem, 1, c)
                    }
                    error = true
                }
                // Retries ask for the next retry item, whether this attempt succeeded or failed.
                if (retry) {
                    sender.environment.doRequestRetryHistoryItem()
                }
            } else {
                error = true
            }
            if (reportResult) {
                if (error) {
                    // Without a history item, only the recent entry can show the failure, so it is
                    // set to status 1.
                    if (historyItem == null) {
                        sender.environment.recents.setMessageStatus(user, messageId, 1, TimeHelper.getServerSystemTime())
                    }
                    events?.onFailed(false)
                } else {
                    events?.onSucceeded(1)
                }
            }
        }
    }

    /**
     * Sends an alert to one user. If the user is not found among the contacts, nothing happens and
     * no callback fires. When offline with a history, the item is queued for resend and
     * onSucceeded(1) is called at once. When online and the user should be messaged, the send goes
     * to sendUserAlertInternal. Every other case ends in onFailed(false).
     */
    fun sendCallAlert(
        user: User,
        text: String?,
        events: CallAlertEvents?,
        saveRecent: Boolean,
        eventActionId: PttButtonType?,
        activityInBackground: Boolean,
        screenIsLocked: Boolean
    ) {
        val isConnected = environment.isOnline
        val uu = environment.contacts.find(user)
        val u = uu as? User
        if (u != null) {
            val time = TimeHelper.getServerSystemTime()
            val flatText = StringHelper.flattenText(text, true)
            val messageId = environment.crypto.generateUuid4()
            val logId = environment.crypto.generateUuid()
            // Direct alerts are created with level 0 and exactly one recipient.
            val historyItem = HistoryItemAlert(logId, false, u.historyItemName, false, flatText, time, 0, null, environment.crypto)
            historyItem.recipients = 1
            historyItem.uumid = messageId
            val h = environment.history
            val r = environment.recents
            val hid = historyItem.id
            for (it in MessageAnalyticsEvent.buildAlertMessageSent(u, text, messageId, eventActionId, activityInBackground, null, screenIsLocked, time)) {
                analytics.trackEvent(it)
            }
            environment.plugIn.onNonVoiceSent(OutgoingMessage(u, historyItem))
            if (saveRecent) {
                // The recent entry is created only when a history exists or the device is online,
                // and only if saveRecent is set.
                if (h != null || isConnected) {
                    r.addOutgoingAlert(u, time, flatText, hid, 0, 1)
                }
            }
            if (isConnected) {
                if (h != null) {
                    historyItem.setLive(true)
                }
                if (u.shouldMessage) {
                    h?.addItemOut(historyItem)
                    h?.updateMessage(historyItem, false)
                    // The history id goes in the messageId slot and the new uuid4 goes in the
                    // uumidAuto slot. The send is not a retry and does not raise the retry count.
                    sendUserAlertInternal(u, historyItem, flatText, events, time, hid, messageId, false, false)
                    return
                } else {
                    environment.logger.writeError("Can't send call alert ($u is not a valid user)")
                    historyItem.setLive(false)
                    h?.addItemOut(historyItem)
                }
            } else {
                h?.addItemOut(historyItem)
                environment.logHistoryStatus(2, hid, "can't send while not online", false, true)
                // The recent entry is resent only if it was created above.
                if (r.findByHistoryId(u, hid) != null) {
                    r.messageResend(u, hid, false)
                }
                if (h != null) {
                    h.messageResend(historyItem, false, false)
                    events?.onSucceeded(1)
                    return
                }
            }
            // This point is reached when online but the user should not be messaged, or when
            // offline with no history. A saved recent is set to status 1 only when there is no
            // history item to track the failure.
            if (h == null && saveRecent) {
                r.setMessageStatus(u, hid, 1, TimeHelper.getServerSystemTime())
            }
            events?.onFailed(false)
        }
    }

    /**
     * Sends an alert to a channel. It fails at once when the channel is unknown, or on a mesh
     * network when the channel does not allow alerts and no emergency id is given. A non-empty
     * emergency id lets the alert through regardless of that option. History and recents are
     * written only in onChannelAlertResult.
     */
    fun sendChannelAlert(
        channel: Channel,
        text: String?,
        level: Int,
        emergencyId: String?,
        events: CallAlertEvents?,
        eventActionId: PttButtonType?,
        activityInBackground: Boolean,
        screenIsLocked: Boolean
    ) {
        val uu = environment.contacts.find(channel)
        val u = uu as? ChannelImpl
        if (u == null) {
            events?.onFailed(false)
        } else if (environment.isMesh && !u.optionAllowAlerts && Utils.isEmpty(emergencyId)) {
            events?.onFailed(false)
        } else {
            val time = TimeHelper.getServerSystemTime()
            val flatText = StringHelper.flattenText(text, true)
            val messageId = environment.crypto.generateUuid4()
            val historyItem = HistoryItemAlert(environment.crypto.generateUuid(), false, u.historyItemName, true, flatText, time, level, null, environment.crypto)
            historyItem.uumid = messageId
            environment.plugIn.onNonVoiceSent(OutgoingMessage(u, historyItem))

            val emergencyContact = environment.getEmergencyIdAnalyticsValue(channel)
            for (it in MessageAnalyticsEvent.buildAlertMessageSent(u, text, messageId, eventActionId, activityInBackground, emergencyContact, screenIsLocked, time)) {
                analytics.trackEvent(it)
            }

            val alert = environment.createChannelAlertNetworkCommand(u, flatText, level, emergencyId, messageId)
            // When no command is created, neither onSucceeded nor onFailed is called.
            alert?.runAsync {
                onChannelAlertResult(alert, events, this, channel, historyItem, u, time, flatText, level)
            }
        }
    }

    /**
     * Retry entry point. It sends with retry set to true, which makes the result handler request
     * the next retry item.
     */
    fun sendUserAlert(
        user: UserImpl,
        historyItem: HistoryItemAlert?,
        text: String?,
        events: CallAlertEvents?,
        timestamp: Long,
        messageId: String?,
        uumidAuto: String?,
        increaseRetryCount: Boolean
    ) {
        sendUserAlertInternal(user, historyItem, text, events, timestamp, messageId, uumidAuto, true, increaseRetryCount)
    }

    /**
     * Shared user send path. The text, uumid and timestamp come from the history item when there
     * is one, otherwise from the arguments. If the user has no locations, no command is created
     * and the item is queued for resend on a status update.
     */
    private fun sendUserAlertInternal(
        user: User,
        historyItem: HistoryItemAlert?,
        text: String?,
        events: CallAlertEvents?,
        timestamp: Long,
        messageId: String?,
        uumidAuto: String?,
        retry: Boolean,
        increaseRetryCount: Boolean
    ) {
        val h = environment.history
        val id = environment.accounts.getCurrent().id
        val hid: String? = if (historyItem != null) historyItem.id else messageId
        val t = if (historyItem != null) historyItem.text else text
        val uumid = historyItem?.uumid ?: uumidAuto
        val time = if (historyItem != null) historyItem.timestamp else timestamp
        environment.logHistoryStatus(2, hid, "sending", retry, false)
        // Without a history item the result is reported to the caller once the command completes
        val reportResult = h == null || historyItem == null
        if (user.hasLocations) {
            val alert = environment.createUserCallAlertNetworkCommand(user, t, hid, time, uumid, retry)
            // The command runs on the runner supplied by the environment, and its result is
            // handled in onUserAlertResult.
            alert?.runAsync(environment.commandRunner.get()) {
                onUserAlertResult(historyItem, h, this, id, user, alert, hid, retry, time, uumid, increaseRetryCount, reportResult, events)
            }
        } else {
            // First attempts log the failure. When there is no history item, they also set the
            // recent entry to status 1, since nothing else would record it.
            if (!retry) {
                environment.logHistoryStatus(2, hid, "failed to send (no locations)", false, true)
                if (historyItem == null) {
                    environment.recents.setMessageStatus(user, hid, 1, TimeHelper.getServerSystemTime())
                }
            }
            historyItem?.setLive(false)
            if (historyItem != null) {
                h?.messageResendOnStatusUpdate(historyItem)
            }
            if (retry) {
                environment.doRequestRetryHistoryItem()
            }
            if (reportResult) {
                events?.onFailed(false)
            }
        }
        // This fires on both the network and the no-locations paths whenever a history item will
        // track the outcome.
        if (!reportResult) {
            events?.onSucceeded(1)
        }
    }
}
