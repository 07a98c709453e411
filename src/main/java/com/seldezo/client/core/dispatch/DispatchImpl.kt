package com.seldezo.client.core.dispatch

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.audio.AudioManager
import com.seldezo.audio.CodecFactory
import com.seldezo.client.core.events.DispatchDriverCallActiveEventImpl
import com.seldezo.client.core.events.DispatchDriverCallEndedEventImpl
import com.seldezo.client.core.events.DispatchDriverCallPendingEventImpl
import com.seldezo.client.core.events.DispatchDriverCallTransferredEventImpl
import com.seldezo.client.core.messages.PictureMessageProcessorImpl
import com.seldezo.client.history.HistoryItemImageFactory
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.GetContactsUseCase
import com.seldezo.core.AlertResolverChain
import com.seldezo.core.Alerter
import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.core.UiManager
import com.seldezo.di.IoDispatcher
import com.seldezo.di.MainDispatcher
import com.seldezo.dispatch.DispatchAlertResolver
import com.seldezo.dispatch.DispatchCallProcessor
import com.seldezo.dispatch.DispatchChannelChangedUseCase
import com.seldezo.dispatch.analytics.DispatchAnalyticsImpl
import com.seldezo.history.DownloadedAudioProcessor
import com.seldezo.history.HistoryDownloader
import com.seldezo.history.HistoryItem
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.Message
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.MessageImageLoader
import com.seldezo.messages.MessageJsonParser
import com.seldezo.messages.MessageManager
import com.seldezo.messages.MessageNotificationManager
import com.seldezo.messages.OutgoingMessage
import com.seldezo.messages.TranscriptionParser
import com.seldezo.messages.VoiceOutEnd
import com.seldezo.messages.VoiceOutStart
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.platform.buttons.GetConnectedAccessoryDisplayNameUseCase
import com.seldezo.plugins.PlugIn
import com.seldezo.plugins.PlugInMessages
import com.seldezo.plugins.dispatch.Dispatch
import com.seldezo.plugins.dispatch.DispatchAlert
import com.seldezo.plugins.dispatch.DispatchAnalytics
import com.seldezo.plugins.dispatch.DispatchApiConnection
import com.seldezo.plugins.dispatch.DispatchCall
import com.seldezo.plugins.dispatch.DispatchCallStatus
import com.seldezo.plugins.dispatch.DispatchChannel
import com.seldezo.plugins.dispatch.DispatchError
import com.seldezo.plugins.dispatch.DispatchHistory
import com.seldezo.plugins.dispatch.DispatchInfo
import com.seldezo.plugins.dispatch.DispatchQueueDownloader
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.BackgroundHelper
import com.seldezo.ui.extensions.collect
import com.seldezo.util.TimeHelper

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * Routes incoming Dispatch commands, starts call timers, alerts the user, and so on.
 */
class DispatchImpl @Inject constructor(
    private val activeAccount: GetActiveAccountUseCase,
    private val getContacts: GetContactsUseCase,
    private val messageParser: MessageJsonParser<Message>,
    private val transcriptionParser: TranscriptionParser,
    private val powerManager: PowerManager,
    private val logger: Logger,
    private val languageManager: LanguageManager,
    private val history: DispatchHistory,
    private val alerter: dagger.Lazy<Alerter>,
    private val messageManager: dagger.Lazy<MessageManager>,
    private val dispatchChannelChanged: DispatchChannelChangedUseCase,
    private val uiManager: UiManager,
    private val api: DispatchApiConnection,
    private val networkEnvironmentProvider: Provider<NetworkCoreEnvironment>,
    private val analyticsFactory: DispatchAnalyticsImpl.Factory,
    private val codecFactoryProvider: dagger.Lazy<CodecFactory>,
    private val messageImageLoaderProvider: Provider<MessageImageLoader>,
    private val historyDownloader: dagger.Lazy<HistoryDownloader>,
    private val messageEnvironmentProvider: dagger.Lazy<MessageEnvironment>,
    private val contactManagerProvider: dagger.Lazy<ContactManager>,
    private val pttBus: PttBus,
    private val backgroundHelper: BackgroundHelper,
    private val audioManagerProvider: Provider<AudioManager>,
    private val downloadedAudioProcessor: DownloadedAudioProcessor,
    private val markDispatchCallAsReadUseCase: MarkDispatchCallAsReadUseCase,
    private val getConnectedAccessoryDisplayNameUseCase: GetConnectedAccessoryDisplayNameUseCase,
    private val messageNotificationManager: dagger.Lazy<MessageNotificationManager>,
    @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    private val config: Config,
) : PlugInMessages, Dispatch, PlugIn {

    /**
     * Called by the message manager to check if a plug-in must append dispatch call ID to the specified message.
     */
    override fun appendDispatchCallIdIfNeeded(contact: Contact?, historyItem: HistoryItem?) {
        // Only the dispatcher side tags messages, and only while a current call exists. The call's
        // message count goes up before the ID is set.
        historyItem ?: return
        val channel = contact as? DispatchChannel ?: return
        val dispatchInfo = channel.dispatchInfo
        if (dispatchInfo == null || !dispatchInfo.dispatcher) return
        val currentCall = dispatchInfo.getCurrentCall() ?: return
        // The message has no id yet, so it is always counted.
        currentCall.incrementMessageCount(null)
        historyItem.dispatchCallId = currentCall.id
    }

    /**
     * Stops the current call's timer if a currently active call was ended.
     * @param channel A dispatch channel where the call status has changed.
     * @param call The call where the status has changed.
     */
    override fun checkForEndedDispatchCall(channel: DispatchChannel, call: DispatchCall) {
        val status = call.status
        // DISCONNECTED is treated like ENDED, so both stop the timer and end in-progress messages.
        if (status != DispatchCallStatus.ENDED && status != DispatchCallStatus.DISCONNECTED) {
            return
        }
        stopCallTimer(channel, "call ended")

        // End any messages still in progress on the call channel.
        messageManager.get().endAllContactMessages(channel)
    }

    /**
     * Rechecks message restrictions when the user is the dispatcher of a channel
     * and the call has become active.
     * @param dispatchInfo A dispatch data holder for the channel of the call.
     * @param call The call to check.
     */
    override fun checkForNewlyActiveDispatchCall(dispatchInfo: DispatchInfo, call: DispatchCall) {
        if (dispatchInfo.dispatcher && call.status == DispatchCallStatus.ACTIVE) {
            messageManager.get().checkMessageRestrictions()
        }
    }

    /**
     * Reports remaining dispatcher calls as ended with a reason of either app exit or sign out,
     * stops all call timers and forgets the known channels.
     */
    override fun handleAccountLeft(isAppExit: Boolean) {
        // Analytics report only dispatcher-side current calls, but the timer of every channel is
        // stopped before the list is cleared.
        synchronized(channels) {
            for (channel in channels) {
                val dispatchInfo = channel.dispatchInfo
                val currentCall = dispatchInfo?.getCurrentCall()
                if (dispatchInfo != null && dispatchInfo.dispatcher && currentCall != null) {
                    analyticsFactory.create(channel.name).onCallEnded(
                        currentCall,
                        if (isAppExit) DispatchAnalytics.CallMethod.EXIT else DispatchAnalytics.CallMethod.SIGN_OUT
                    )
                }
                stopCallTimer(channel, "sign out")
            }
            channels.clear()
        }
    }

    /**
     * Updates the channel's dispatch info with the call and alerts about any resulting change.
     * @param channel A dispatch channel where a call is received.
     * @param call A dispatch call.
     * @param live "true" if the call came with a dispatch command; "false" if it came with a call list update.
     */
    override fun handleCall(channel: DispatchChannel, call: DispatchCall, live: Boolean) {
        val dispatchInfo = channel.dispatchInfo
        // A channel without dispatch info never produces an alert.
        val alert: DispatchAlert? = if (dispatchInfo != null) {
            val account = activeAccount()
            dispatchInfo.updateDispatchCall(call, account?.username ?: "")
        } else {
            null
        }

        // Listeners hear about the channel change even when the update produces no alert or the
        // channel has no dispatch info.
        dispatchChannelChanged(channel)

        alert ?: return

        // The alert is handled on the background runner; the alerter is only obtained here, and only for live calls.
        val callAlerter = if (live) alerter.get() else null
        powerManager.getBackgroundRunner().post {
            handleCallAlert(channel, alert, this, call, live, callAlerter)
        }
    }

    /**
     * Called when accepting a dispatch call completes.
     * @param channel The channel of the call.
     * @param call The call that was being accepted.
     * @param error An error code returned by the server. Null for successful calls.
     */
    override fun onCallAcceptComplete(channel: DispatchChannel, call: DispatchCall, error: DispatchError?) {
        // Failed accepts show a toast and return before the timer, the sound, analytics and
        // history are touched.
        when (error) {
            DispatchError.TAKEN -> {
                val command = languageManager.optString("dispatch_error_driver_in_call")
                val name = call.userDisplayName
                // The %name% placeholder is filled with the display name, or with the user ID when
                // there is none.
                uiManager.showToast(command.replace("%name%", name ?: call.user))
                return
            }
            DispatchError.OTHER -> {
                uiManager.showToast(languageManager.optString("dispatch_error_unknown"))
                return
            }
            null -> {}
        }

        restartCallTimer(call, channel, 0, true, "call accepted")

        alerter.get().onDispatchCallAccepted()

        analyticsFactory.create(channel.name).onCallTaken(call)

        val account = activeAccount()
        // Without an active account the dispatcher already set on the call is kept.
        call.dispatcher = account?.username ?: call.dispatcher
        history.callAccepted(channel, call)
    }

    /**
     * Processes a list of dispatch calls received for the channel and stores them in its dispatch info.
     */
    override fun onDispatchCallListUpdate(channel: DispatchChannel, callsJson: JSONArray) {
        // With no active account nothing is parsed and the queue is not downloaded.
        val account = activeAccount() ?: return
        val processor = DispatchCallProcessor(messageParser, transcriptionParser, logger, account)
        val calls = processor.parseCalls(channel, callsJson)

        val dispatchInfo = channel.dispatchInfo
        if (dispatchInfo != null) {
            for (call in calls) {
                // List updates are not live, so handleCall gets no alerter and plays no sounds.
                // History and driver events still happen.
                handleCall(channel, call, false)
            }
            // The stored list is replaced only after each call has gone through handleCall.
            dispatchInfo.setDispatchCalls(calls)
        }

        // Download the channel's dispatch queue.
        createQueueDownloader()?.download(channel)
    }

    /**
     * Stops the call timer of a disconnected channel.
     */
    override fun onDispatchChannelDisconnect(channel: DispatchChannel) {
        stopCallTimer(channel, "channel disconnected")
    }

    /**
     * Processes a Dispatch command sent by the server.
     */
    override fun onDispatchCommand(command: String, json: JSONObject, contact: Contact?) {
        val channel = contact as? DispatchChannel ?: return

        val account = activeAccount() ?: return
        val processor = DispatchCallProcessor(
            messageParser,
            transcriptionParser,
            logger,
            account
        )

        var call: DispatchCall? = null
        when (command) {
            CALL_UPDATE_COMMAND -> call = processor.updateCall(json, channel)
            CALL_TAKEN_COMMAND -> call = processor.takeCall(json, channel)
            // The ended call is still returned so handleCall runs its alert. Its reference is
            // removed only after CALL_REMOVE_DELAY_MS, or with no delay in SDK mode.
            CALL_ENDED_COMMAND -> call = removeCallReferenceDelayed(channel, processor.endCall(json, channel))
            CALL_TRANSFERRED_COMMAND -> call = processor.updateCall(json, channel)
        }

        if (call != null) {
            handleCall(channel, call, true)
        }
    }

    /**
     * Counts a received message toward the dispatch call it belongs to and restarts that call's timer.
     */
    override fun onMessageReceived(message: Message) {
        // -1 marks a message that belongs to no dispatch call.
        if (message.dispatchCallId == -1L) {
            return
        }

        val channel = message.contact as? DispatchChannel ?: return
        val dispatchInfo = channel.dispatchInfo
        if (dispatchInfo == null || !dispatchInfo.dispatcher) {
            return
        }

        val call = dispatchInfo.findCall { c -> isCallForMessage(message, c) }
        if (call == null) {
            // The message came before its call is known, so it is kept under the call ID instead
            // of being counted now.
            dispatchInfo.cacheMessageForCall(message.dispatchCallId)
            return
        }

        call.incrementMessageCount(message.messageId)
        restartCallTimer(call, channel, 0, false, "message received")
    }

    /**
     * Appends the current call ID to the message if needed and restarts the timer of the channel's current call.
     * @param outgoing The outgoing message sent to the contact.
     */
    override fun onNonVoiceSent(outgoing: OutgoingMessage) {
        appendDispatchCallIdIfNeeded(outgoing.contact, outgoing.historyItem)

        val channel = outgoing.contact as? DispatchChannel ?: return
        val dispatchInfo = channel.dispatchInfo ?: return
        val currentCall = dispatchInfo.getCurrentCall() ?: return
        restartCallTimer(currentCall, channel, 0, false, "non voice sent")
    }

    /**
     * Plays a deferred call alert if there is one and restarts the timer of the channel's current call.
     * @param evt The ended outgoing voice message.
     */
    override fun onVoiceOutEnded(evt: VoiceOutEnd) {
        // Resolve pending call alert.
        if (alertPending) {
            // One flag stands for every deferred alert, so several deferred calls produce a single
            // call-received sound.
            alertPending = false
            val callAlerter = alerter.get()
            powerManager.getBackgroundRunner().post {
                notifyCallReceived(callAlerter)
            }
        }

        val channel = evt.contact as? DispatchChannel ?: return
        val dispatchInfo = channel.dispatchInfo ?: return
        val currentCall = dispatchInfo.getCurrentCall() ?: return
        restartCallTimer(currentCall, channel, 0, false, "voice out ended")
    }

    /**
     * Appends the current dispatch call ID to the outgoing voice message if needed.
     * @param evt The started outgoing voice message.
     */
    override fun onVoiceOutStarted(evt: VoiceOutStart) {
        appendDispatchCallIdIfNeeded(evt.contact, evt.historyItem)
    }

    /**
     * Reloads dispatch channels in this provider.
     * Called when the contact list changes.
     */
    override fun reloadDispatchChannels() {
        val channelsFromContacts = ArrayList<DispatchChannel>()
        getContacts().forEachContact { contact ->
            collectDispatchChannel(channelsFromContacts, contact)
        }

        // Channels are gathered from contacts before the lock is taken, so iterating the contacts
        // never holds the channels lock.
        synchronized(channels) {
            logger.write("(DISPATCH) Updated dispatch channels, there are ${channelsFromContacts.size} dispatch channels")

            // The collectors started for the previous channel list are cancelled, so a channel
            // kept across reloads is not handled twice.
            channelScope?.cancel()

            // End the current calls of channels that are no longer in the contact list.
            for (channel in channels) {
                val dispatchInfo = channel.dispatchInfo
                val currentCall = dispatchInfo?.getCurrentCall()
                // Only dispatcher calls on channels that left the contact list are ended as
                // UNSUBSCRIBE. Timers on the channels that remain keep running.
                if (dispatchInfo != null && dispatchInfo.dispatcher && currentCall != null && !channelsFromContacts.contains(channel)) {
                    analyticsFactory.create(channel.name).onCallEnded(currentCall, DispatchAnalytics.CallMethod.UNSUBSCRIBE)
                    stopCallTimer(channel, "channel cleared")
                }
            }

            channels.clear()
            channels.addAll(channelsFromContacts)

            // Collection runs on the main dispatcher, and each change is then handled on the IO
            // dispatcher.
            val scope = CoroutineScope(mainDispatcher)
            for (channel in channels) {
                val dispatchInfo = channel.dispatchInfo ?: continue
                dispatchInfo.activeCallChanges?.collect(scope) { call ->
                    launchCallChangeHandler(scope, this, channel, dispatchInfo, call)
                }
            }
            channelScope = scope
        }
    }

    /**
     * Removes a reference to an ended call with a small delay.
     * @param channel The channel referenced by the call.
     * @param call The call reference to remove.
     * @return The same call, or null if no call was given.
     */
    override fun removeCallReferenceDelayed(channel: DispatchChannel, call: DispatchCall?): DispatchCall? {
        call ?: return null
        // The 2000 ms delay keeps the ended call in the dispatch info for a short time after the
        // end command. In SDK mode the removal is posted with no delay.
        powerManager.getBackgroundRunner().post({
            clearDispatchCall(channel, call, this)
        }, if (uiManager.getSdkMode()) 0L else CALL_REMOVE_DELAY_MS.toLong())
        return call
    }

    /**
     * Starts the external plug-in service.
     */
    override fun start(onComplete: () -> Unit) {
        val manager = messageManager.get()
        // The resolver that was already set is kept in the chain through include, not replaced.
        manager.alertResolver = AlertResolverChain(DispatchAlertResolver()).include(manager.alertResolver)
        // restartCallTimer reads this lateinit entry, so calling it before start() throws
        // UninitializedPropertyAccessException.
        activeCallTimeout = config.activeCallIdleCloseTime
        val observer = object : ConfigEntryObserver {
            override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
                val timeout = activeCallTimeout.value.toLong()
                // Reached only when the config entry changes. Timers and idle times are read and
                // changed under the channels lock, the same lock restartCallTimer and
                // stopCallTimer use. JVM monitors are reentrant, so the nested locking does not
                // block.
                synchronized(channels) {
                    for (channel in channels) {
                        val dispatchInfo = channel.dispatchInfo
                        val currentCall = dispatchInfo?.getCurrentCall()
                        if (currentCall != null && currentCall.status == DispatchCallStatus.ACTIVE) {
                            val key = channel.name.orEmpty().lowercase()
                            // With no recorded activity the idle time is 0, so the call gets a
                            // full new countdown instead of being ended.
                            val inactiveTime = inactivityTimes.get(key)?.let { t ->
                                TimeHelper.getTickCount() - t
                            } ?: 0L
                            // A timeout of zero or less disables inactivity timers, so running
                            // ones are stopped and none are restarted.
                            if (timeout > 0) {
                                // Example: the timeout changes to 30000 ms after 40000 ms idle, so
                                // the call ends now. After only 10000 ms idle, the timer restarts
                                // with 20000 ms left.
                                if (inactiveTime >= timeout) {
                                    stopCallTimer(channel, "inactivity for ${inactiveTime}ms")
                                    logger.write("(DISPATCH) Call timed out for $channel")
                                    endCall(currentCall, channel)
                                } else {
                                    restartCallTimer(currentCall, channel, inactiveTime, false, "timeout changed to ${timeout}ms")
                                }
                            } else {
                                stopCallTimer(channel, "timeout value removed: $timeout")
                            }
                        }
                    }
                }
            }
        }
        activeCallTimeout.addObserver(observer)
        activeCallTimeoutObserver = observer
        onComplete()
    }

    /**
     * Stops the external plug-in service.
     */
    override fun stop() {
        // Removes the config observer added by start() and cancels running timers and channel collectors.
        activeCallTimeoutObserver?.let { activeCallTimeout.deleteObserver(it) }
        activeCallTimeoutObserver = null
        synchronized(channels) {
            channelScope?.cancel()
            channelScope = null
            callTimers.values.forEach { it.cancel() }
            callTimers.clear()
        }
    }

    /**
     * Updates dispatch call status for all known Dispatch channels.
     */
    override fun updateCallStatusFromNetwork() {
        logger.write("(DISPATCH) Updating dispatch calls for all channels")
        synchronized(channels) {
            // The network request for each channel is made while holding the channels lock.
            for (i in channels.indices) {
                val channel = channels[i]
                api.getAllDispatchCalls(channel)
            }
        }
    }

    /**
     * Creates a queue downloader, or returns null if no message image loader is available.
     * @return Created [DispatchQueueDownloader] instance or null if such an instance cannot be created.
     */
    private fun createQueueDownloader(): DispatchQueueDownloader? {
        // With no image loader there is no queue download, and callers skip it through the null
        // result.
        val loader = messageImageLoaderProvider.get() ?: return null
        val environment = messageEnvironmentProvider.get()
        val networkEnvironment = networkEnvironmentProvider.get()
        val processor = PictureMessageProcessorImpl(
            environment,
            loader,
            contactManagerProvider.get(),
            null,
            null,
            HistoryItemImageFactory.Default
        )
        return DispatchQueueDownloaderImpl(
            logger,
            networkEnvironment.crypto,
            networkEnvironment.history,
            historyDownloader.get(),
            processor,
            codecFactoryProvider,
            environment.analytics,
            backgroundHelper,
            audioManagerProvider.get(),
            downloadedAudioProcessor,
            getConnectedAccessoryDisplayNameUseCase,
        )
    }

    /**
     * Restarts the inactivity timer of an active call, or of a call that was just accepted.
     * When the timeout is disabled, only the activity time is recorded.
     * @param call The call of the dispatch channel.
     * @param channel The dispatch channel where the call exists.
     */
    private fun restartCallTimer(
        call: DispatchCall,
        channel: DispatchChannel,
        inactiveTime: Long = 0,
        callAccepted: Boolean = false,
        reason: String,
    ) {
        // A just-accepted call may start its timer whatever status it reports; any other call
        // needs to be ACTIVE.
        if (call.status != DispatchCallStatus.ACTIVE && !callAccepted) {
            return
        }

        val timeout = activeCallTimeout.value.toLong()
        synchronized(channels) {
            val dispatchInfo = channel.dispatchInfo
            if (dispatchInfo != null && dispatchInfo.dispatcher) {
                val channelName = channel.name.orEmpty().lowercase()
                // A timeout of zero or less turns off timers, but the activity time is still
                // recorded so that enabling a timeout later can count the idle time already
                // passed.
                if (timeout <= 0) {
                    inactivityTimes[channelName] = TimeHelper.getTickCount()
                } else if (inactiveTime > 0) {
                    // The last activity time is left unchanged so the countdown keeps its original
                    // deadline. For example, a 60000 ms timeout with 45000 ms already idle leaves
                    // 15000 ms.
                    val remaining = timeout - inactiveTime
                    launchTimer(call, channel, remaining, reason, "timeout change - remaining time: ${remaining}ms")
                } else {
                    inactivityTimes[channelName] = TimeHelper.getTickCount()
                    launchTimer(call, channel, timeout, reason, "countdown is restarting")
                }
            }
        }
    }

    private fun launchTimer(
        call: DispatchCall,
        channel: DispatchChannel,
        timeout: Long,
        reason: String,
        stopTimerReason: String,
    ) {
        // Any running timer for the channel is cancelled first, even when no new one starts, so
        // each channel key has at most one timer.
        stopCallTimer(channel, stopTimerReason)
        if (timeout > 0) {
            val key = channel.name.orEmpty().lowercase()
            // Keys are lowercase names, so channels whose names differ only in case share one
            // timer.
            callTimers[key] = timerScope.launch {
                // End the call once the timeout passes without activity.
                delay(timeout)
                // The wait runs on the main dispatcher and is cancelled by stopCallTimer; if
                // nothing cancels it in time, the server is asked to end the call.
                logger.write("$LOG_TAG Call timed out for $channel")
                endCall(call, channel)
            }
            logger.write("(DISPATCH) Call timer launched for $channel ($reason)")
        }
    }

    fun stopCallTimer(channel: DispatchChannel, reason: String) {
        synchronized(channels) {
            val key = channel.name.orEmpty().lowercase()
            val timer = callTimers.remove(key)
            if (timer != null) {
                timer.cancel()
                logger.write("(DISPATCH) Call timer stopped for $channel ($reason)")
            }
        }
    }

    private fun endCall(call: DispatchCall, channel: DispatchChannel) {
        api.endDispatchCall(channel, call, null)
    }

    companion object {

        /**
         * Delay before the reference to an ended call is removed.
         */
        private const val CALL_REMOVE_DELAY_MS = 2000
        private const val LOG_TAG = "(DISPATCH)"

        /**
         * A command updating information about a call.
         */
        const val CALL_UPDATE_COMMAND = "call_update"

        /**
         * A command indicating that a call was taken.
         */
        const val CALL_TAKEN_COMMAND = "call_taken"

        /**
         * A command indicating that the call has ended.
         */
        private const val CALL_ENDED_COMMAND = "call_ended"

        /**
         * A command indicating that a call was transferred.
         */
        private const val CALL_TRANSFERRED_COMMAND = "call_transferred"

        /**
         * Call commands handled by the dispatch plug-in.
         */
        private val COMMANDS = arrayOf(
            CALL_UPDATE_COMMAND,
            CALL_TAKEN_COMMAND,
            CALL_ENDED_COMMAND,
            CALL_TRANSFERRED_COMMAND,
        )

        /**
         * Determines whether the specified command is a dispatch call command.
         */
        @JvmStatic
        fun isDispatchCommand(command: String?): Boolean = command in COMMANDS

        private fun collectDispatchChannel(list: ArrayList<DispatchChannel>, contact: Contact) {
            if (contact is DispatchChannel && contact.dispatchInfo != null) {
                list.add(contact)
            }
        }

        private fun launchCallChangeHandler(
            scope: CoroutineScope, impl: DispatchImpl, channel: DispatchChannel,
            info: DispatchInfo, call: DispatchCall
        ) {
            // The newly-active check runs before the ended check for each change.
            scope.launch(impl.ioDispatcher) {
                impl.checkForNewlyActiveDispatchCall(info, call)
                impl.checkForEndedDispatchCall(channel, call)
            }
        }

        private fun isCallForMessage(message: Message, call: DispatchCall): Boolean =
            call.id == message.dispatchCallId

        private fun notifyCallReceived(alerter: Alerter) {
            alerter.onDispatchCallReceived()
        }

        private fun handleCallAlert(
            channel: DispatchChannel, alert: DispatchAlert, impl: DispatchImpl,
            call: DispatchCall, live: Boolean, alerter: Alerter?
        ) {
            val dispatchInfo = channel.dispatchInfo
            val isDispatcher = dispatchInfo != null && dispatchInfo.dispatcher

            when (alert) {
                DispatchAlert.RETURNED, DispatchAlert.RECEIVED -> {
                    // On the driver side a returned call only posts a pending event. No history is
                    // written, the channel is not marked changed and no sound plays.
                    if (alert == DispatchAlert.RETURNED) {
                        if (isDispatcher) {
                            impl.history.callReturnedRemotely(channel, call)
                            if (live) {
                                impl.createQueueDownloader()?.download(channel)
                            }
                        } else {
                            impl.pttBus.post(DispatchDriverCallPendingEventImpl(channel, call))
                            return
                        }
                    } else {
                        // Received calls are written to history on both sides.
                        impl.history.callStartedRemotely(channel, call)
                    }
                    impl.dispatchChannelChanged(channel)

                    // Let the driver side know whether the received call is active or pending.
                    if (alert == DispatchAlert.RECEIVED && !isDispatcher) {
                        if (call.status == DispatchCallStatus.ACTIVE) {
                            impl.pttBus.post(DispatchDriverCallActiveEventImpl(channel, call))
                        } else {
                            impl.pttBus.post(DispatchDriverCallPendingEventImpl(channel, call))
                        }
                    }

                    val isBusy = with(impl.messageManager.get()) {
                        this.isConnecting || this.isSending
                    }
                    // Only drivers defer the alert while connecting or sending. Dispatchers are
                    // alerted at once.
                    if (!isDispatcher && isBusy) {
                        // Defer the alert until the outgoing voice message ends.
                        impl.alertPending = true
                        return
                    }
                    if (isDispatcher) {
                        // The alerter is null for non-live calls, so list updates play no sound.
                        alerter?.onDispatchCallPending()
                    } else {
                        alerter?.onDispatchCallReceived()
                    }
                }
                DispatchAlert.ENDED -> {
                    if (isDispatcher) {
                        val analytics = impl.analyticsFactory.create(channel.name)
                        val endReason = call.endReason
                        // An end with no reason is counted as ended by the driver. An end with a
                        // reason is reported with no method.
                        if (endReason.isNullOrEmpty()) {
                            analytics.onCallEnded(call, DispatchAnalytics.CallMethod.DRIVER_ENDED)
                        } else {
                            analytics.onCallEnded(call, null)
                        }
                        impl.history.callEndedRemotely(channel, call)
                        impl.markDispatchCallAsReadUseCase(channel.id, call.id)
                        impl.dispatchChannelChanged(channel)
                        val channelName = channel.name
                        if (channelName != null) {
                            impl.messageNotificationManager.get().clearNotificationsForDispatchCall(channelName, call.id)
                        }
                    } else {
                        impl.pttBus.post(DispatchDriverCallEndedEventImpl(channel, call))
                    }
                    // The dispatch info is read again here. The ended sound plays only when the
                    // ended call is the channel's active call.
                    val currentInfo = channel.dispatchInfo
                    if (currentInfo != null && call.id == currentInfo.activeCallId) {
                        alerter?.onDispatchCallEnded()
                    }
                }
                DispatchAlert.ACCEPTED -> {
                    if (isDispatcher) {
                        impl.history.callAccepted(channel, call)
                        val channelName = channel.name
                        if (channelName != null) {
                            impl.messageNotificationManager.get().clearNotificationsForDispatchCall(channelName, call.id)
                        }
                    } else {
                        impl.pttBus.post(DispatchDriverCallActiveEventImpl(channel, call))
                    }
                    alerter?.onDispatchCallAccepted()
                }
                DispatchAlert.TRANSFERRED -> {
                    impl.pttBus.post(DispatchDriverCallTransferredEventImpl(channel, call))
                }
                DispatchAlert.ERROR -> {
                    alerter?.onError(null)
                }
            }
        }

        private fun clearDispatchCall(channel: DispatchChannel, call: DispatchCall, impl: DispatchImpl) {
            val dispatchInfo = channel.dispatchInfo
            // The channel is marked changed only when the call was actually removed.
            if (dispatchInfo != null && dispatchInfo.clearDispatchCall(call.id)) {
                impl.dispatchChannelChanged(channel)
            }
        }
    }

    private lateinit var activeCallTimeout: ConfigEntry<Int>
    private var activeCallTimeoutObserver: ConfigEntryObserver? = null
    private var channelScope: CoroutineScope? = null
    // This list is also the lock that guards the timer and activity maps.
    private val channels = ArrayList<DispatchChannel>()
    override val plugin: PlugIn get() = this

    /**
     * Running call inactivity timers keyed by lowercase channel name.
     * When a timer expires, the channel's call is ended.
     */
    private val callTimers = HashMap<String, Job>()

    /**
     * Scope in which call timers run.
     */
    private val timerScope = CoroutineScope(mainDispatcher)

    /**
     * Tick counts of the last call activity keyed by lowercase channel name.
     */
    private val inactivityTimes = HashMap<String, Long>()
    // Set when a driver's call alert is deferred during an outgoing message. Cleared when that
    // voice message ends.
    private var alertPending = false
}
