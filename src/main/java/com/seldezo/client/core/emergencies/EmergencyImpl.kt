/*
 * Runs the emergency feature for both the sender and the receivers, keeping all of its state in
 * this class under the `stateMutex` lock. On the sender side, a held hardware button arms a press
 * timer. When that timer fires, the class either signs in first or starts a countdown whose timers
 * tick down and then start or cancel emergency mode. Starting sends a start command and, if it
 * succeeds, requests the location, the alert and a voice message. Ending sends a stop command and
 * then restores contact selection, the channel connection and shifts. On the receiver side,
 * emergencies from other users arrive through `processEmergencyStart`/`processEmergencyEnd` or a
 * server refresh and are recorded in history, recents and bus events. `init` must run before any
 * of the bus-driven steps happen.
 */
package com.seldezo.client.core.emergencies

import com.seldezo.accounts.Accounts
import com.seldezo.audio.AudioManager
import com.seldezo.availabilityschedule.domain.PttBusEvents
import com.seldezo.client.contacts.ChannelUserImpl
import com.seldezo.client.contacts.ContactImpl
import com.seldezo.client.core.events.EmergencyReceivedEndEventImpl
import com.seldezo.client.core.events.EmergencyReceivedStartEventImpl
import com.seldezo.client.core.events.EmergencySenderCountdownEvent
import com.seldezo.client.core.events.EmergencySenderModeChangedEventImpl
import com.seldezo.client.core.events.EmergencyShouldStartCountdownEvent
import com.seldezo.config.Config
import com.seldezo.contacts.Channel
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.ContactSelector
import com.seldezo.core.Alerter
import com.seldezo.core.ContactSelectionSource
import com.seldezo.core.ContactSelectionTarget
import com.seldezo.core.Customizations
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.core.SignInManager
import com.seldezo.core.SignInType
import com.seldezo.core.SignInWorkflow
import com.seldezo.core.SignInWorkflowType
import com.seldezo.core.TimerType
import com.seldezo.core.UiManager
import com.seldezo.core.Vibrator
import com.seldezo.core.shareddevices.Shifts
import com.seldezo.crypto.Crypto
import com.seldezo.di.MainDispatcher
import com.seldezo.emergency.Emergency
import com.seldezo.emergency.EmergencyButtonExitMethod
import com.seldezo.emergency.EmergencyButtonInitiateResult
import com.seldezo.emergency.EmergencyButtonType
import com.seldezo.emergency.EmergencyUiState
import com.seldezo.emergency.ReceivedEmergency
import com.seldezo.events.Event
import com.seldezo.history.EmergencyEndReason
import com.seldezo.history.History
import com.seldezo.localization.LanguageManager
import com.seldezo.location.LocationManagerError
import com.seldezo.location.SendLocationHelper
import com.seldezo.location.SendLocationHelperEvents
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.MessageManager
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.network.Protocol
import com.seldezo.platform.EmergencyHelper
import com.seldezo.platform.Utils
import com.seldezo.pttbus.PttBus
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.recents.Recents
import com.seldezo.util.Signal
import com.seldezo.util.Time
import com.seldezo.utils.addItem
import com.seldezo.utils.findEqual

import dagger.Lazy

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

import org.json.JSONObject

/**
 * Implements both `Emergency` and `SendLocationHelperEvents`, so it receives the location
 * callbacks for the tracking it starts itself. Most dependencies are read through providers on
 * every access instead of being held as fields.
 */
class EmergencyImpl @Inject constructor(
    private val logger: Logger,
    private val accountsProvider: Lazy<Accounts>,
    private val configProvider: Lazy<Config>,
    private val signInManageProvider: Lazy<SignInManager>,
    private val powerManagerProvider: Lazy<PowerManager>,
    private val customizationsProvider: Lazy<Customizations>,
    private val contactManagerProvider: Lazy<ContactManager>,
    private val cryptoProvider: Lazy<Crypto>,
    private val recentsProvider: Lazy<Recents>,
    private val contactSelectorProvider: Lazy<ContactSelector>,
    private val pttBusProvider: Lazy<PttBus>,
    private val messageEnvironmentProvider: Lazy<MessageEnvironment>,
    private val alerterProvider: Provider<Alerter>,
    private val shiftsProvider: Provider<Shifts>,
    private val audioManagerProvider: Provider<AudioManager?>,
    private val messageManagerProvider: Provider<MessageManager?>,
    private val sendLocationHelperFactory: Provider<SendLocationHelper>,
    private val emergencyHelper: Provider<EmergencyHelper>,
    private val networkEnvironmentProvider: NetworkCoreEnvironment,
    private val uiManager: UiManager,
    private val displayNames: DisplayNames,
    private val languageManager: LanguageManager,
    private val time: Time,
    @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    private val vibratorProvider: Lazy<Vibrator>
) : Emergency, SendLocationHelperEvents {
    /**
     * Each accessor from here to `vibrator` resolves its dependency on every read. A `dagger.Lazy`
     * returns the same instance after its first `get`, while a `javax.inject.Provider` may build a
     * new one per call unless its binding is scoped.
     */
    private val accounts: Accounts
        get() = accountsProvider.get()

    private val config: Config
        get() = configProvider.get()

    private val signInManager: SignInManager
        get() = signInManageProvider.get()

    private val customizations: Customizations
        get() = customizationsProvider.get()

    private val contactManager: ContactManager
        get() = contactManagerProvider.get()

    private val crypto: Crypto
        get() = cryptoProvider.get()

    private val recents: Recents
        get() = recentsProvider.get()

    private val contactSelector: ContactSelector
        get() = contactSelectorProvider.get()

    private val pttBus: PttBus
        get() = pttBusProvider.get()

    private val messageEnvironment: MessageEnvironment
        get() = messageEnvironmentProvider.get()

    /**
     * This is null when the message environment has no history, so every history write below is
     * guarded by a null check or a safe call.
     */
    private val history: History?
        get() = messageEnvironment.history

    private val alerter: Alerter
        get() = alerterProvider.get()

    internal val audioManager: AudioManager?
        get() = audioManagerProvider.get()

    private val messageManager: MessageManager?
        get() = messageManagerProvider.get()

    private val powerManager: PowerManager
        get() = powerManagerProvider.get()

    private val shifts: Shifts?
        get() = shiftsProvider.get()

    private val vibrator: Vibrator
        get() = vibratorProvider.get()

    /**
     * Backs `inEmergencyCountdown`. It is set only by `startCountdown` and cleared only by
     * `cancelCountdown`.
     */
    private var countdownActive = false
    /**
     * When set, `cancelCountdown` clears it and releases the transient audio focus and the audio
     * device.
     */
    internal var countdownAudioFocus = false
    /**
     * Captured from config when a countdown starts. If it is true when the countdown reaches zero,
     * the countdown is cancelled instead of sending the emergency.
     */
    private var confirmationRequired = false
    /**
     * Server time in milliseconds at which the outgoing emergency started, or 0 when none is
     * active. It is reported to the tracking calls.
     */
    private var emergencyStartTime: Long = 0
    /**
     * Button that started the countdown. It is deliberately kept after the countdown ends so that
     * `trackStart` and `sendAlert` can still report it. `finishEmergencyState` clears it.
     */
    private var countdownButtonType: EmergencyButtonType? = null
    /**
     * Set when a button that triggers sign-in fires while signed out. Bus event type 1 consumes it
     * to start the countdown, and event type 2 or a full reset drops it. While set, `active`
     * reports true.
     */
    private var pendingSignInButtonType: EmergencyButtonType? = null
    private var outgoingEmergencyId: String? = null
    /**
     * True only between a hardware press being armed and the countdown it leads to.
     * `startCountdown` reads it to decide whether to vibrate.
     */
    private var pressCountdown = false
    /**
     * Network name captured when emergency mode starts or is restored. Tracking reports "Unknown"
     * when it is null.
     */
    private var emergencyNetwork: String? = null
    /**
     * Assigned only inside `setCurrentOutgoingChannel`, so every change posts the sender-mode
     * event.
     */
    private var outgoingChannel: Channel? = null
    private var outgoingHistoryId: String? = null
    /**
     * Id of the pending hardware-press timer, or -1 when none is pending. The timer callback
     * compares its own id against this to ignore a press that was already cancelled.
     */
    private var pressTimerId = -1L
    /**
     * Records whether the emergency channel was connected before the countdown or emergency began.
     * If it was DISCONNECTED, `finishEmergencyState` disconnects the channel again and then sets
     * this back to UNKNOWN.
     */
    private var emergencyConnectionState: PreEmergencyChannelConnectionState = PreEmergencyChannelConnectionState.UNKNOWN
    /**
     * Passed to every countdown alerter call. It is reset before each call and set by
     * `cancelCountdown`.
     */
    private val countdownSignal = Signal()
    /**
     * Seconds left in the countdown. It starts at 5, drops by one per tick without going below
     * zero, is forced to 0 by the one-shot timer, and is restored to 5 by `stopCountdownTimers`.
     */
    private var emergencyCountdownSec = 5L
    /**
     * Timer ids: `first` is the 5 s one-shot that ends the countdown, and `second` is the 1 s
     * repeating tick. It is null when no countdown timers run.
     */
    private var countdownTimers: Pair<Long, Long>? = null
    /**
     * Id of the 10 s timer that limits an emergency voice transmission, or -1 when none is armed.
     */
    private var transmissionTimerId = -1L
    private var locationHelper: SendLocationHelper? = null
    /**
     * A one-time flag. `shouldSwitchToEmergencyContact` returns it and clears it.
     */
    private var switchToEmergencyContact = false
    /**
     * The start or stop command currently in flight. Each new command cancels the previous one
     * before it replaces it.
     */
    private var activeCommand: EmergencyCommand? = null
    /**
     * Non-null only between `init` and `uninit`. `init` uses it to detect that it has already
     * subscribed to the bus.
     */
    private var scope: CoroutineScope? = null
    /**
     * Emergencies from other users that are still running.
     */
    private val activeEmergencies = ArrayList<ReceivedEmergency>()
    /**
     * Received emergencies that have already ended, kept so that a repeated or late start report
     * for them is ignored. Only `resetEmergencyState` clears this list.
     */
    private val endedEmergencies = ArrayList<ReceivedEmergency>()
    // Coarse lock for general emergency state (received emergencies, outgoing channel, etc.)
    internal val stateMutex = Any()
    // Separate lock for starting the location tracking, the alert and the voice message
    private val locationMu = Any()

    /**
     * Null unless the current account is a mesh account. Otherwise it looks up the configured
     * emergency channel name in the contact list, so it is recomputed on every read.
     */
    override val emergencyChannel: Channel?
        get() = if (!accounts.current.mesh) null else accounts.current.contactList.getChannelOrGroup(
            config.emergencyChannelName.serverValue
        )
    override val countdownEmergencyButtonType: EmergencyButtonType?
        get() = countdownButtonType
    /**
     * True while sending, counting down, receiving any emergency, or waiting for a sign-in that an
     * emergency button started.
     */
    override val active: Boolean
        get() = synchronized(stateMutex) {
            currentOutgoingEmergencyChannel != null || inEmergencyCountdown || activeEmergencies.isNotEmpty() || pendingSignInButtonType != null
        }
    /**
     * Returns a copy, so callers can iterate it without holding the lock.
     */
    override val activeReceivedEmergencies: List<ReceivedEmergency>
        get() = synchronized(stateMutex) {
            activeEmergencies.toList()
        }

    /**
     * Lists the outgoing emergency first, but only when both its channel and its id are known. It
     * is labelled with the localized initiator name and its final flag is true. Every received
     * emergency follows with the flag false.
     */
    override val allActiveEmergencies: List<EmergencyUiState>
        get() {
            synchronized(stateMutex) {
                val emergencies = ArrayList<EmergencyUiState>()
                val outgoing = currentOutgoingEmergencyChannel
                val outgoingId = outgoingEmergencyId
                if (outgoing != null && outgoingId != null) {
                    emergencies.add(
                        EmergencyUiState(
                            outgoingId,
                            outgoing,
                            languageManager.optString("emergency_initiator_name"),
                            emergencyStartTime,
                            outgoingHistoryId,
                            true
                        )
                    )
                }
                emergencies.addAll(activeEmergencies.map { it.toUiState() })
                return emergencies
            }
        }
    /**
     * True only while a hardware-press timer is pending, which is the only time a button-up can
     * still cancel the press.
     */
    override val wantsButtonUpEvents: Boolean
        get() = synchronized(stateMutex) {
            pressTimerId != -1L
        }
    override val isEnabled: Boolean
        get() = accounts.current.mesh
    override val currentOutgoingEmergencyChannel: Channel?
        get() = outgoingChannel
    override val inEmergencyCountdown: Boolean
        get() = countdownActive
    override val requireConfirmation: Boolean
        get() = confirmationRequired
    override val emergencyId: String?
        get() = synchronized(stateMutex) {
            outgoingEmergencyId
        }

    /**
     * Calling this a second time does nothing while a scope exists. Bus events are delivered to
     * `handleEvent` on the main dispatcher, and `uninit` cancels that subscription so that `init`
     * can subscribe again.
     */
    override fun init() {
        if (scope != null) {
            return
        }
        val createMainScope = CoroutineScope(mainDispatcher)
        pttBus.collect(createMainScope) { event -> handleEvent(event) }
        scope = createMainScope
    }

    override fun uninit() {
        scope?.cancel()
        scope = null
    }

    /**
     * True only when an outgoing emergency is active on a channel that `isSame` does not match
     * with the currently resolved emergency channel. Event type 7 uses this to end the stale
     * emergency.
     */
    private fun hasOtherOutgoingChannel(): Boolean {
        val outgoing = currentOutgoingEmergencyChannel ?: return false
        return !outgoing.isSame(emergencyChannel)
    }

    /**
     * Compares the author with this device's username. A match is treated as this user's own
     * emergency reported back, for example by a server refresh, and restores sender mode. Any
     * other author is added as a received emergency.
     */
    override fun addEmergency(channel: Channel, channelUser: ChannelUser, emergencyId: String, timestamp: Long) {
        synchronized(stateMutex) {
            if (ContactImpl.isSameName(channelUser.name, networkEnvironmentProvider.username)) {
                addOwnEmergency(channel, emergencyId, timestamp)
            } else {
                addReceivedEmergency(channel, channelUser, emergencyId, timestamp)
            }
        }
    }

    /**
     * The checks run in order and fail on the first one that does not hold. A user who is not
     * signed in can still start a countdown when the button type triggers sign-in/out, because the
     * press handler signs in first. It reads state without taking the lock itself, so callers that
     * need consistency hold `stateMutex`.
     */
    override fun canStartEmergencyCountdown(buttonType: EmergencyButtonType?): Boolean {
        if (!isEnabled) {
            return false
        }
        if (!hasValidEmergencyChannel()) {
            return false
        }
        if (inEmergencyCountdown) {
            return false
        }
        if (inSenderEmergencyMode()) {
            return false
        }
        return signInManager.isSignedIn || buttonType != null && buttonType.triggersSignInSignOut
    }

    /**
     * Ends another user's emergency on their behalf. It ends any emergency voice message, stops
     * location tracking, and sends a stop command for that id.
     */
    override fun cancelEmergencyMode(emergencyId: String) {
        synchronized(stateMutex) {
            val pendingEmergency = activeEmergencies.find {
                it.emergencyId == emergencyId
            } ?: return
            logger.write("$LOG_PREFIX Cancelling emergency started by ${pendingEmergency.channelUser}")
            cancelOutgoingMessage()
            stopLocationTracking()
            // The event id and timestamp are taken now, so the history and recents entries written
            // in the callback reflect when the cancel was requested.
            val eventId = crypto.generateUuid()
            val timestamp = time.serverSystemTime
            activeCommand?.cancel()
            val cmd = EmergencyCommand(false, pendingEmergency.channel, emergencyId, messageEnvironmentProvider, powerManager, logger)
            // This runs whether or not the command succeeded. It logs the outgoing end, moves the
            // emergency from the active list to the ended list, tracks the exit using the
            // emergency's own start time, and posts the received-end event with its flag false.
            cmd.execute { success: Boolean ->
                val currentHistory = history
                if (currentHistory != null) {
                    currentHistory.addEmergencyOutEnd(pendingEmergency.channel, pendingEmergency.channelUser, emergencyId, eventId, timestamp, null)
                }
                recents.addOutgoingEmergencyEnd(pendingEmergency.channel, pendingEmergency.channelUser, timestamp, emergencyId, eventId, null)
                activeEmergencies.remove(pendingEmergency)
                if (endedEmergencies.findEqual(pendingEmergency) == null) {
                    endedEmergencies.addItem(pendingEmergency)
                }
                val id = pendingEmergency.emergencyId
                trackEmergencyExit(pendingEmergency.timestamp ?: 0L, id)
                activeCommand = null
                pttBus.post(EmergencyReceivedEndEventImpl(pendingEmergency.channel, pendingEmergency.channelUser, false, emergencyId))
            }
            activeCommand = cmd
            stopTransmissionTimer()
        }
    }

    /**
     * Only the emergency channel can be blocked from connecting, and only when it hides the power
     * button. Every other channel, including null, returns true.
     */
    override fun checkChannelCanBeConnected(channel: Channel?): Boolean {
        if (channel != null && channel.isSame(emergencyChannel)) {
            return !channel.optionHidePowerButton
        }
        return true
    }

    /**
     * Forces a connection only for the emergency channel, and only while this device is sending or
     * counting down.
     */
    override fun checkChannelHasToBeConnected(channel: Channel?): Boolean {
        if (channel == null || !channel.isSame(emergencyChannel)) {
            return false
        }
        return synchronized(stateMutex) {
            currentOutgoingEmergencyChannel != null || inEmergencyCountdown
        }
    }

    /**
     * Matches by channel alone, so any received emergency on the contact's channel counts, whoever
     * started it.
     */
    override fun contactIsInEmergencyMode(contact: Contact?): Boolean {
        if (contact == null) {
            return false
        }
        synchronized(stateMutex) {
            for (pendingEmergency in activeEmergencies) {
                if (pendingEmergency.channel.isSame(contact)) {
                    return true
                }
            }
            return false
        }
    }

    override fun didCancelConfirmEmergencyExit(exitMethod: EmergencyButtonExitMethod) {
        emergencyHelper.get().trackCancelConfirmExit(exitMethod, emergencyStartTime)
    }

    /**
     * The contact, subchannel, user and target are applied only after the stop command completes,
     * through `finishEmergencyState`. No end reason is recorded.
     */
    override fun endEmergencyMode(exitMethod: EmergencyButtonExitMethod, contact: Contact?, subchannel: String?, channelUser: ChannelUser?, target: ContactSelectionTarget?) {
        synchronized(stateMutex) { endOutgoingEmergency(exitMethod, contact, subchannel, channelUser, target, null) }
    }

    /**
     * A listen-only channel cannot carry the emergency, so it does not count as valid.
     */
    override fun hasValidEmergencyChannel(): Boolean {
        val channel = emergencyChannel
        return channel != null && !channel.optionListenOnly
    }

    override fun inSenderEmergencyMode(): Boolean {
        return synchronized(stateMutex) {
            currentOutgoingEmergencyChannel != null
        }
    }

    /**
     * True only when sending on the current emergency channel and that channel forbids ending
     * one's own emergency. `endOutgoingEmergency` refuses in the same case.
     */
    override fun inSenderUninterruptibleMode(): Boolean {
        val channel = currentOutgoingEmergencyChannel
        if (channel == null) {
            return false
        } else {
            val emergencyChannel = emergencyChannel
            return if (emergencyChannel != null) {
                emergencyChannel.isSame(channel) && !emergencyChannel.optionAllowEmergencyEndOwn
            } else {
                false
            }
        }
    }

    /**
     * Returns true only if a press timer was pending and got cancelled. The id is cleared before
     * `stopTimer` so that a callback already on its way sees a mismatch and does nothing.
     */
    override fun onEmergencyButtonCancel(): Boolean {
        synchronized(stateMutex) {
            if (pressTimerId != -1L) {
                val timerId = pressTimerId
                pressTimerId = -1L
                pressCountdown = false
                powerManager.stopTimer(timerId)
                return true
            } else {
                return false
            }
        }
    }

    /**
     * Requires the button to be held: the countdown starts only if the press timer fires before
     * `onEmergencyButtonUp` or `onEmergencyButtonCancel` clears it. It returns early with no
     * emergency channel, a listen-only channel, or blocked outgoing messages, and a second press
     * is ignored while a timer is pending.
     */
    override fun onEmergencyButtonDown(type: EmergencyButtonType, customUiHandler: (() -> Unit)?, fromAccessory: Boolean) {
        val channel = emergencyChannel ?: return
        if (channel.optionListenOnly || messageEnvironment.blocksOutgoingMessage(true)) {
            return
        }

        // The configured hold time is clamped to at least 10 ms. For example, 0 becomes 10 and
        // 3000 stays 3000.
        val duration = Utils.clampToRange(config.emergencyButtonHardwarePressDurationMs.value, 10, Int.MAX_VALUE)

        synchronized(stateMutex) {
            if (canStartEmergencyCountdown(type)) {
                if (pressTimerId != -1L) {
                    return
                }
                pressCountdown = true
                // The callback checks again that it is the current timer and that a countdown is
                // still allowed, because state may have changed during the hold. It then either
                // signs in first or starts the countdown.
                pressTimerId = powerManager.startOneShotTimer(duration.toLong(), { timerId: Long ->
                    synchronized(stateMutex) {
                        if (pressTimerId != timerId) {
                            pressCountdown = false
                        } else {
                            pressTimerId = -1L
                            if (canStartEmergencyCountdown(type)) {
                                // The button type is parked so that bus event type 1 can start the
                                // countdown once sign-in finishes. If sign-in is already in
                                // progress, this branch is skipped and the countdown starts at
                                // once.
                                if (type.triggersSignInSignOut && !signInManager.isSignedIn && !signInManager.isSigningIn) {
                                    pendingSignInButtonType = type
                                    signInManager.signIn(accounts.current, null, SignInWorkflow(accounts.current, customizations, shifts, SignInWorkflowType.Emergency), SignInType.NORMAL)
                                } else {
                                    startCountdown(type)
                                    // A custom UI handler replaces the
                                    // `EmergencyShouldStartCountdownEvent` post and always runs on
                                    // the UI thread.
                                    if (customUiHandler != null) {
                                        powerManager.runOnUiThread(Runnable {
                                            customUiHandler.invoke()
                                        })
                                    } else {
                                        pttBus.post(EmergencyShouldStartCountdownEvent(type))
                                    }
                                }
                            } else {
                                pressCountdown = false
                            }
                        }
                    }
                }, "hardware emergency press")
            }
        }
    }

    /**
     * Releasing before the hold time cancels the pending press and returns false. A release with
     * no pending timer, such as after the countdown already started, returns true.
     */
    override fun onEmergencyButtonUp(): Boolean {
        return !onEmergencyButtonCancel()
    }

    /**
     * The location is sent only while this device is sending an emergency, and it is tagged with
     * the outgoing emergency id. Tracking stops right after, so each emergency sends at most one
     * location through this path.
     */
    override fun onLocation(helper: SendLocationHelper, contact: Contact, latitude: Double, longitude: Double, reverseGeocodedLocation: String?, accuracy: Double) {
        synchronized(stateMutex) {
            if (currentOutgoingEmergencyChannel != null) {
                emergencyHelper.get().sendLocation(contact, latitude, longitude, reverseGeocodedLocation, accuracy, outgoingEmergencyId)
                stopLocationTracking()
            }
        }
    }

    /**
     * Tracking is stopped only while sending. Otherwise nothing happens beyond the log line.
     */
    override fun onLocationError(helper: SendLocationHelper, contact: Contact, error: LocationManagerError) {
        logger.writeError("$LOG_PREFIX Failed to acquire the location ($error)")
        stopLocationOnError()
    }

    override fun onLocationTimeout(helper: SendLocationHelper, contact: Contact) {
        logger.writeError("$LOG_PREFIX Failed to acquire the location (timeout)")
        stopLocationOnError()
    }

    override fun onLocationTrackingStart(helper: SendLocationHelper, contact: Contact) {
    }

    /**
     * Returns the protocol reply string. "disabled" is returned when the account is not a mesh
     * account or the author is missing, and "invalid" when `emergency_id` is empty or absent.
     * Otherwise the emergency is ended under the lock with the parsed reason.
     */
    override fun processEmergencyEnd(json: JSONObject, contact: Channel, author: ChannelUser?): String {
        if (isEnabled && author != null) {
            val eventId = json.optString("emergency_id");
            if (Utils.isEmpty(eventId)) {
                return Protocol.getErrorMessage("invalid");
            } else {
                val reason = parseEndReason(json.optString("reason"));
                synchronized(stateMutex) {
                    endReceivedEmergency(contact, author, eventId, reason)
                }
                return Protocol.getSuccessMessage();
            }
        } else {
            return Protocol.getErrorMessage("disabled");
        }
    }

    /**
     * Reports use the same rules as `processEmergencyStart`'s counterpart `processEmergencyEnd`.
     * It returns "disabled" or "invalid" in the same cases; otherwise it adds the emergency, with
     * its own or received handling decided by `addEmergency`.
     */
    override fun processEmergencyStart(json: JSONObject, contact: Channel, author: ChannelUser?): String {
        if (isEnabled && author != null) {
            val eventId = json.optString("emergency_id");
            if (Utils.isEmpty(eventId)) {
                return Protocol.getErrorMessage("invalid");
            } else {
                // `ts` is in seconds and becomes milliseconds. For example, `ts` 12 gives 12000. A
                // missing or non-positive value falls back to the current server time.
                var timestamp = json.optLong("ts") * 1000L;
                if (timestamp <= 0L) {
                    timestamp = time.serverSystemTime
                }
                addEmergency(contact, author, eventId, timestamp);
                return Protocol.getSuccessMessage();
            }
        } else {
            return Protocol.getErrorMessage("disabled");
        }
    }

    /**
     * Does nothing unless signed in with an emergency channel. It fetches the server's emergency
     * list on the background runner and applies it only if the request succeeded and the sign-in
     * session is unchanged, so a reply from an earlier session is dropped.
     */
    override fun refreshActiveEmergencies() {
        if (signInManager.isSignedIn) {
            val channel = emergencyChannel
            if (channel != null) {
                if (!isEmergencyChannelConnected()) {
                    logger.write("$LOG_PREFIX Looking for an abandoned outgoing emergency in $channel")
                } else {
                    logger.write("$LOG_PREFIX Requesting a list of emergencies in $channel")
                }
                val signInSessionKey = signInManager.session
                val getEmergencies = messageEnvironment.createNetworkGetEmergencies(channel)
                getEmergencies.runAsync(powerManager.backgroundRunner) {
                    if (getEmergencies.isSuccess && signInSessionKey == signInManager.session) {
                        val c = emergencyChannel
                        if (c != null) {
                            val arrEmergencies = getEmergencies.emergencies
                            val l = ArrayList<String>()
                            logger.write("$LOG_PREFIX Received active emergencies: ${if (arrEmergencies != null) arrEmergencies.length() else 0}")
                            if (arrEmergencies != null) {
                                val len = arrEmergencies.length()
                                for (i in 0 until len) {
                                    try {
                                        val obj = arrEmergencies.getJSONObject(i)
                                        val cmd = obj.getString("command")
                                        // Entries become `send_location` handling or
                                        // `emergency_start` handling. Any other command is only
                                        // recorded by id.
                                        val cu = ChannelUserImpl.createWithCrosslink(obj.optString("author"), obj.optString("author_full_name"), 0, 0, null, null)
                                        if (cmd.equals("send_location", ignoreCase = true)) {
                                            messageEnvironment.onLocation(obj, c, cu, true, this@EmergencyImpl)
                                        } else if (cmd.equals("emergency_start", ignoreCase = true)) {
                                            processEmergencyStart(obj, c, cu)
                                        }
                                        // The id is collected only when parsing reached this
                                        // point. An entry that throws earlier is left out of the
                                        // list, so a matching local emergency is ended below.
                                        l.add(obj.optString("emergency_id"))
                                    } catch (t: Throwable) {
                                        logger.writeError("$LOG_PREFIX Error parsing active emergency", t)
                                    }
                                }
                            }
                            // Received emergencies missing from the server list are ended. If
                            // nothing is being sent and the channel is not connected, the rest of
                            // the state is reset, keeping any pending sign-in and countdown.
                            synchronized(stateMutex) {
                                endMissingEmergencies(l)
                                if (!(currentOutgoingEmergencyChannel != null || isEmergencyChannelConnected())) {
                                    resetEmergencyState(false, EmergencyButtonExitMethod.OTHER)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Read-and-clear: only the first call after activation can return true.
     */
    override fun shouldSwitchToEmergencyContact(): Boolean {
        return synchronized(stateMutex) {
            val switch = switchToEmergencyContact
            switchToEmergencyContact = false
            switch
        }
    }

    /**
     * The network is recorded before activation so that end tracking reports the network the
     * emergency started on.
     */
    override fun startEmergencyMode(initiateResult: EmergencyButtonInitiateResult) {
        synchronized(stateMutex) {
            emergencyNetwork = networkEnvironmentProvider.network
            activateEmergencyMode(initiateResult)
        }
    }

    /**
     * Does nothing outside a countdown. The countdown flag stops `finishEmergencyState` from
     * touching contact selection. SEND and AUTOMATIC count as started, so only other results, such
     * as AUTOMATIC_CANCEL, sign out a user whose button triggers sign-in/out.
     */
    override fun stopEmergencyCountdown(result: EmergencyButtonInitiateResult) {
        synchronized(stateMutex) {
            if (inEmergencyCountdown) {
                emergencyHelper.get().trackCountdownStopped(result, countdownButtonType)
                cancelCountdown()
                finishEmergencyState(true, null, null, null, null, result == EmergencyButtonInitiateResult.SEND || result == EmergencyButtonInitiateResult.AUTOMATIC)
            }
        }
    }

    override fun trackEndEmergency(exitMethod: EmergencyButtonExitMethod) {
        emergencyHelper.get().trackEnd(exitMethod, outgoingEmergencyId, emergencyStartTime, emergencyNetwork ?: "Unknown", true)
    }

    /**
     * Runs only after the start command succeeds. The location is requested only with permission
     * and when the channel allows it, while the alert and the voice message go out regardless of
     * the location result. It does nothing if the emergency channel can no longer be resolved.
     */
    private fun beginOutgoingEmergency(id: String) {
        synchronized(locationMu) {
            val channel = emergencyChannel
            if (channel == null) {
                return
            } else {
                if (!emergencyHelper.get().hasLocationPermission()) {
                    logger.writeError("$LOG_PREFIX Not sending the location (no location permission)")
                } else {
                    if (!emergencyHelper.get().canSendLocation(channel)) {
                        logger.writeError("$LOG_PREFIX Not sending the location (not permitted)")
                    } else {
                        logger.write("$LOG_PREFIX Requesting the location")
                        val helper = sendLocationHelperFactory.get()
                        helper.startLocationTracking(channel, this@EmergencyImpl, true)
                        locationHelper = helper
                    }
                }
                logger.write("$LOG_PREFIX Sending the alert")
                emergencyHelper.get().sendAlert(channel, id, countdownButtonType)
                logger.write("$LOG_PREFIX Starting a voice message")
                val mgr = messageManager
                mgr?.startOutgoingEmergencyMessage(channel, id)
            }
        }
    }

    /**
     * Does nothing unless counting down. It sets the signal, stops both countdown timers (which
     * also resets the seconds to 5), and releases audio only if countdown audio focus was taken.
     * It leaves `countdownButtonType` set.
     */
    private fun cancelCountdown() {
        if (inEmergencyCountdown) {
            logger.write("$LOG_PREFIX Stopping emergency countdown")
            countdownActive = false
            countdownSignal.setSync()
            stopCountdownTimers()
            if (countdownAudioFocus) {
                countdownAudioFocus = false
                audioManager?.let { manager ->
                    manager.releaseTransientFocus()
                    manager.releaseAudioDevice(null)
                }
            }
        }
    }

    /**
     * Posts the sender-mode event with true when the channel changes to a different one, and with
     * false when it goes from a channel to null. Nothing is posted for null to null or for the
     * same channel again. The event carries whatever `outgoingEmergencyId` holds at that moment.
     */
    private fun setCurrentOutgoingChannel(channel: Channel?) {
        val previousChannel = outgoingChannel
        outgoingChannel = channel
        if (channel != null) {
            if (!channel.isSame(previousChannel)) {
                pttBus.post(EmergencySenderModeChangedEventImpl(true, channel, outgoingEmergencyId))
            }
        } else if (previousChannel != null) {
            pttBus.post(EmergencySenderModeChangedEventImpl(false, previousChannel, outgoingEmergencyId))
        }
    }

    /**
     * Restores sender mode only when not already sending and the report is on the emergency
     * channel. The pre-emergency connection state is captured before connecting, so
     * `finishEmergencyState` can disconnect again later. A history start is written only when none
     * exists for this id. No command, alert or location is sent.
     */
    private fun addOwnEmergency(channel: Channel, emergencyId: String, timestamp: Long) {
        if (currentOutgoingEmergencyChannel == null) {
            if (channel.isSame(emergencyChannel)) {
                logger.write("$LOG_PREFIX Restoring active outgoing emergency mode on $channel")
                updatePreConnectionState()
                emergencyStartTime = timestamp
                outgoingEmergencyId = emergencyId
                emergencyNetwork = networkEnvironmentProvider.network
                setCurrentOutgoingChannel(channel)
                val currentHistory = history
                if (currentHistory != null && currentHistory.findMessageByEmergencyId(8192, emergencyId, -1) == null) {
                    val outHistory = history
                    if (outHistory != null) {
                        val uuid = crypto.generateUuid()
                        outHistory.addEmergencyOutStart(channel, emergencyId, uuid, timestamp)
                    }
                }
                emergencyHelper.get().showEmergency(channel)
                if (!isEmergencyChannelConnected()) {
                    logger.writeError("$LOG_PREFIX Not connected to $channel - connecting")
                    contactManager.connectChannel(channel, true, false)
                }
            }
        }
    }

    /**
     * Only emergencies on the emergency channel are tracked, and ones already ended are ignored. A
     * new emergency is added and logged to history and recents unless a history message with its
     * id exists, and it is shown unless in SDK mode or busy with an own countdown or emergency. It
     * also alerts and posts the start event.
     */
    private fun addReceivedEmergency(channel: Channel, sender: ChannelUser, emergencyId: String, timestamp: Long) {
        if (channel.isSame(emergencyChannel)) {
            val uuid = crypto.generateUuid()
            val tempEm = ReceivedEmergency(channel, sender, emergencyId, uuid, timestamp)
            if (endedEmergencies.findEqual(tempEm) != null) {
                logger.write("$LOG_PREFIX Ignoring previously ended emergency $tempEm")
                return
            }
            val currentHistory = history
            val emergency = activeEmergencies.findEqual(tempEm)
            if (emergency == null) {
                logger.write("$LOG_PREFIX Adding emergency from $tempEm")
                activeEmergencies.addItem(tempEm)
                val existingIn = currentHistory?.findMessageByEmergencyId(-1, emergencyId, -1)
                if (existingIn == null) {
                    if (currentHistory != null) {
                        currentHistory.addEmergencyInStart(channel, sender, emergencyId, uuid, timestamp)
                    }
                    recents.addIncomingEmergencyStart(channel, timestamp, sender, emergencyId, uuid)
                }
                if (!uiManager.sdkMode && !inEmergencyCountdown && currentOutgoingEmergencyChannel == null) {
                    emergencyHelper.get().showEmergency(channel)
                }
                powerManager.runAsync(Runnable {
                    alerter.onEmergencyInBegin(null)
                }, "incoming emergency")
                pttBus.post(EmergencyReceivedStartEventImpl(channel, sender, emergencyId))
            } else if (currentHistory != null) {
                val prevMsg = currentHistory.findMessageById(emergency.historyId)
                if (prevMsg != null && prevMsg.timestamp > timestamp) {
                    val newTimestamp = timestamp - 1L
                    emergency.timestamp = newTimestamp
                    emergency.historyId = uuid
                    currentHistory.deleteMessage(prevMsg)
                    currentHistory.addEmergencyInStart(channel, sender, emergencyId, uuid, newTimestamp)
                }
            }
        }
    }

    /**
     * Does nothing if no active emergency matches. Otherwise it moves the emergency to the ended
     * list and logs the end against the original sender, with the ender's display name. The event
     * carries the ender with its flag false.
     */
    private fun removeReceivedEmergency(channel: Channel, emergencyId: String, endedBy: ChannelUser, reason: EmergencyEndReason?) {
        val tempEm = ReceivedEmergency(channel, endedBy, emergencyId)
        val emergency = activeEmergencies.findEqual(tempEm) ?: return
        logger.write("$LOG_PREFIX Removing emergency from $emergency")
        activeEmergencies.remove(emergency)
        if (endedEmergencies.findEqual(emergency) == null) {
            endedEmergencies.addItem(emergency)
        }
        val uuid = crypto.generateUuid()
        val ts = time.serverSystemTime
        val currentHistory = history
        if (currentHistory != null) {
            currentHistory.addEmergencyInEnd(channel, emergency.channelUser, endedBy.displayName, emergencyId, uuid, ts, reason)
        }
        recents.addIncomingEmergencyEnd(channel, ts, emergency.channelUser, endedBy.displayName, emergencyId, uuid, reason)
        pttBus.post(EmergencyReceivedEndEventImpl(channel, endedBy, false, emergencyId))
    }

    /**
     * Stores both ids so that `onTimerFired` and `onCountdownTimer` can reject callbacks from
     * timers of an earlier countdown.
     */
    internal fun startCountdownTimers() {
        countdownTimers = Pair(
            powerManager.startOneShotTimer(5_000L, { timerId: Long -> onTimerFired(timerId) }, "emergency countdown"),
            powerManager.startRepeatingTimer(1_000L, { timerId: Long -> onCountdownTimer(timerId) }, "emergency countdown", TimerType.UI)
        )
    }

    /**
     * Returns without starting if a countdown already runs or no emergency channel exists,
     * clearing the hardware-press flag in either case. It reads that flag first, so the vibration
     * happens only for a countdown that followed a hardware press, and then only when silent
     * activation is off.
     */
    private fun startCountdown(buttonType: EmergencyButtonType) {
        if (inEmergencyCountdown) {
            pressCountdown = false
            return
        }

        val channel = emergencyChannel
        if (channel == null) {
            pressCountdown = false
            return
        }

        val playStartSound = pressCountdown
        pressCountdown = false
        logger.write("$LOG_PREFIX Starting emergency countdown")
        countdownActive = true
        confirmationRequired = config.emergencyButtonRequireConfirmation.value
        countdownButtonType = buttonType
        // The connection state is taken before connecting the channel, so it reflects how things
        // stood before the countdown.
        updatePreConnectionState()

        if (!isEmergencyChannelConnected()) {
            contactManager.connectChannel(channel, true, false)
        }

        val startCountdownRunnable = DoStartEmergencyCountdownEvents(this)
        // The alerter's countdown start runs off the calling thread, receiving
        // `DoStartEmergencyCountdownEvents` as the runnable to run.
        powerManager.runAsync(Runnable {
            countdownSignal.resetSync()
            alerter.onEmergencyMessageCountdownStart(countdownSignal, startCountdownRunnable)
        }, "emergency start")

        // No vibration when silent activation is enabled
        if (playStartSound && !config.emergencyButtonSilentActivationEnabled.value) {
            vibrator.vibrateShort()
        }
    }

    /**
     * Ignores ticks from any timer but the current repeating one, and ticks that arrive after the
     * countdown ended.
     */
    private fun onCountdownTimer(timer: Long) {
        synchronized(stateMutex) {
            val timers = countdownTimers
            if (timers == null || timer != timers.second || !inEmergencyCountdown) return
            tickOutgoingCountdown()
        }
    }

    /**
     * The bus event carries the decremented value. The async step reads the seconds when it runs:
     * it sends or cancels at 0, plays the end sound at 1, and plays the middle sound above 1.
     * Starting from 5, ticks give 4, 3, 2 (middle), then 1 (end), then 0.
     */
    private fun tickOutgoingCountdown() {
        if (emergencyCountdownSec > 0L) emergencyCountdownSec--
        pttBus.post(EmergencySenderCountdownEvent(emergencyCountdownSec))
        powerManager.runAsync(Runnable {
            countdownSignal.resetSync()
            val secondsLeft = emergencyCountdownSec
            when {
                secondsLeft == 0L -> {
                    if (requireConfirmation) {
                        stopEmergencyCountdown(EmergencyButtonInitiateResult.AUTOMATIC_CANCEL)
                    } else {
                        startEmergencyMode(EmergencyButtonInitiateResult.AUTOMATIC)
                    }
                }
                secondsLeft == 1L -> alerter.onEmergencyMessageCountdownEnd(countdownSignal)
                secondsLeft > 1L -> alerter.onEmergencyMessageCountdownMiddle(countdownSignal)
            }
        }, "outgoing emergency tick")
    }

    /**
     * Dispatches by bus event type number. Types 1 and 158 can trigger a refresh, types 2, 7, 21
     * and 23 clear or reset state, and type 25 manages the transmission timer.
     */
    private fun handleEvent(ev: Event) {
        when (ev.type) {
            1 -> {
                synchronized(stateMutex) {
                    // A pending sign-in takes priority: its countdown starts and the refresh is
                    // skipped for this event.
                    val pendingType = pendingSignInButtonType
                    if (pendingType != null) {
                        pendingSignInButtonType = null
                        startCountdown(pendingType)
                        pttBus.post(EmergencyShouldStartCountdownEvent(pendingType))
                        return
                    }
                    refreshActiveEmergencies()
                }
            }
            2 -> {
                synchronized(stateMutex) {
                    pendingSignInButtonType = null
                }
            }
            7 -> {
                synchronized(stateMutex) {
                    // The exit method follows the same priority as the condition below: signed out
                    // first, then the channel not connected, then a different outgoing channel.
                    val exitMethod = when {
                        !signInManager.isSignedIn -> EmergencyButtonExitMethod.SIGNED_OUT
                        !isEmergencyChannelConnected() -> EmergencyButtonExitMethod.EMERGENCY_NOT_CONNECTED
                        hasOtherOutgoingChannel() -> EmergencyButtonExitMethod.SERVER
                        else -> EmergencyButtonExitMethod.OTHER
                    }
                    if (!signInManager.isSignedIn || !isEmergencyChannelConnected() || hasOtherOutgoingChannel()) {
                        resetEmergencyState(false, exitMethod)
                    }
                }
            }
            // A full reset that also drops a pending sign-in and any running countdown.
            21, 23 -> {
                synchronized(stateMutex) {
                    resetEmergencyState(true, EmergencyButtonExitMethod.SIGNED_OUT)
                }
            }
            25 -> {
                // With no active outgoing message, any transmission timer is stopped. An
                // emergency-sourced connected message arms a single 10 s timer, after which
                // `onTimerFired` ends the outgoing message.
                val currentMsg = messageManager?.activeOutgoingMessage
                if (currentMsg == null) {
                    synchronized(stateMutex) {
                        if (transmissionTimerId != -1L) stopTransmissionTimer()
                    }
                    return
                }

                if (currentMsg.source == PttButtonType.Emergency && currentMsg.connected) {
                    synchronized(stateMutex) {
                        if (transmissionTimerId == -1L) {
                            transmissionTimerId = powerManager.startOneShotTimer(10_000L, { timerId: Long -> onTimerFired(timerId) }, "emergency transmission")
                        }
                    }
                }
            }
            158 -> refreshActiveEmergencies()
        }
    }

    /**
     * Ends the active voice message only if it came from the emergency button and belongs to this
     * emergency id.
     */
    private fun endVoiceMessageForEmergency(emergencyId: String?) {
        val mgr = messageManager
        if (mgr == null) return
        val msg = mgr.activeOutgoingMessage
        if (msg != null && msg.source == PttButtonType.Emergency && msg.emergencyId == emergencyId) {
            mgr.endOutgoingMessage()
        }
    }

    /**
     * Unlike `endVoiceMessageForEmergency`, this ends any emergency-sourced message whatever its
     * emergency id.
     */
    private fun cancelOutgoingMessage() {
        messageManager?.let { manager ->
            manager.activeOutgoingMessage?.let { msg ->
                if (msg.source == PttButtonType.Emergency) {
                    manager.endOutgoingMessage()
                }
            }
        }
    }

    private fun stopLocationTracking() {
        locationHelper?.stopLocationTracking()
        locationHelper = null
    }

    /**
     * Location failures only matter while sending, which is the only case in which this class
     * started tracking.
     */
    private fun stopLocationOnError() {
        synchronized(stateMutex) {
            if (currentOutgoingEmergencyChannel != null) {
                stopLocationTracking()
            }
        }
    }

    /**
     * The seconds are reset to 5 even when no timers were running.
     */
    private fun stopCountdownTimers() {
        countdownTimers?.let { timers ->
            powerManager.stopTimer(timers.first)
            powerManager.stopTimer(timers.second)
            countdownTimers = null
        }
        emergencyCountdownSec = 5L
    }

    /**
     * Clearing the id lets the type 25 handler arm a new timer.
     */
    private fun stopTransmissionTimer() {
        powerManager.stopTimer(transmissionTimerId)
        transmissionTimerId = -1L
    }

    /**
     * Called before the emergency channel is connected by this class, so the value records the
     * state beforehand.
     */
    private fun updatePreConnectionState() {
        emergencyConnectionState = if (isEmergencyChannelConnected())
            PreEmergencyChannelConnectionState.CONNECTED
        else
            PreEmergencyChannelConnectionState.DISCONNECTED
    }

    /**
     * Only status values 2 and 6 count as connected. A missing channel counts as not connected.
     */
    private fun isEmergencyChannelConnected(): Boolean {
        val status = emergencyChannel?.status
        return status == 2 || status == 6
    }

    /**
     * Shared callback for the countdown one-shot and the transmission timer, told apart by id. The
     * countdown timer forces the seconds to 0 and ticks, which sends or cancels. A match on the
     * transmission timer ends the active outgoing message and clears the timer.
     */
    private fun onTimerFired(clock: Long) {
        synchronized(stateMutex) {
            val timers = countdownTimers
            if (timers == null || clock != timers.first) {
                if (clock == transmissionTimerId) {
                    messageManager?.endOutgoingMessage()
                    stopTransmissionTimer()
                }
            } else {
                if (!inEmergencyCountdown) return
                emergencyCountdownSec = 0L
                tickOutgoingCountdown()
            }
        }
    }

    /**
     * Does nothing if already sending or if no emergency channel exists. The connection state is
     * filled in here when the emergency starts without a countdown. The id is set before the
     * channel so that the sender-mode event carries it.
     */
    private fun activateEmergencyMode(initiateResult: EmergencyButtonInitiateResult) {
        if (currentOutgoingEmergencyChannel != null) {
            return
        }

        val channel = emergencyChannel ?: return
        if (emergencyConnectionState == PreEmergencyChannelConnectionState.UNKNOWN) {
            updatePreConnectionState()
        }

        logger.write("$LOG_PREFIX Activating emergency mode")
        emergencyStartTime = time.serverSystemTime
        val uuid = crypto.generateUuid()
        outgoingEmergencyId = uuid
        setCurrentOutgoingChannel(channel)
        emergencyHelper.get().trackStart(initiateResult, countdownButtonType, uuid)

        // The countdown ends only after tracking, and `countdownButtonType` survives it so that
        // `beginOutgoingEmergency` can pass it to `sendAlert`.
        cancelCountdown()

        // Two ids are in play: `uuid` identifies the emergency itself, and `uuid2` identifies its
        // history and recents entry and is kept as `outgoingHistoryId`.
        val uuid2 = crypto.generateUuid()
        val timestamp = time.serverSystemTime
        val historyStartResult: History? = history
        if (historyStartResult != null) {
            historyStartResult.addEmergencyOutStart(channel, uuid, uuid2, timestamp)
        }
        recents.addOutgoingEmergencyStart(channel, timestamp, uuid, uuid2)
        outgoingHistoryId = uuid2

        switchToEmergencyContact = !channel.isSame(contactSelector.selectedContact.contact)
        if (!uiManager.sdkMode) {
            emergencyHelper.get().showEmergency(channel)
        }

        if (!isEmergencyChannelConnected()) {
            logger.writeError("$LOG_PREFIX Not connected to $channel - connecting before sending a command")
            contactManager.connectChannel(channel, true, false)
        }

        // Replace any command that is still in flight
        activeCommand?.cancel()
        val cmd = EmergencyCommand(true, channel, uuid, messageEnvironmentProvider, powerManager, logger)
        // Location, alert and voice start only on success. After a failure, sender mode stays set
        // without them.
        cmd.execute { success: Boolean ->
            if (success) {
                beginOutgoingEmergency(uuid)
            }
            activeCommand = null
        }
        activeCommand = cmd
    }

    /**
     * The matching voice message is ended and location tracking stops in both cases. An id other
     * than this device's outgoing one is a received emergency. Otherwise this device's own
     * emergency was ended by someone else.
     */
    private fun endReceivedEmergency(channel: Channel, sender: ChannelUser, emergencyId: String, reason: EmergencyEndReason?) {
        endVoiceMessageForEmergency(emergencyId)
        stopLocationTracking()

        if (outgoingEmergencyId != emergencyId) {
             removeReceivedEmergency(channel, emergencyId, sender, reason)
             return
        }
        
        endOwnEmergency(channel, emergencyId, sender, reason)
    }

    /**
     * Clears the channel while the id is still set, so the sender-mode event carries it. It
     * finishes as a started emergency, so no sign-out occurs. The end is logged as incoming with
     * the ender's display name, and the event flag is true.
     */
    private fun endOwnEmergency(channel: Channel, emergencyId: String, sender: ChannelUser, reason: EmergencyEndReason?) {
        setCurrentOutgoingChannel(null)
        finishEmergencyState(false, null, null, null, null, true)

        val uuid = crypto.generateUuid()
        val inTime = time.serverSystemTime

        history?.addEmergencyInEnd(
            channel, null, sender.displayName, emergencyId, uuid, inTime, reason
        )

        recents.addIncomingEmergencyEnd(
            channel, inTime, null, sender.displayName, emergencyId, uuid, reason
        )

        pttBus.post(EmergencyReceivedEndEventImpl(channel, sender, true, emergencyId))
    }

    /**
     * Walks backwards because `endReceivedEmergency` removes entries from `activeEmergencies`, and
     * a forward index would skip the entry after each removal. An empty id list ends every
     * received emergency.
     */
    private fun endMissingEmergencies(activeIds: ArrayList<String>) {
        for (i in activeEmergencies.indices.reversed()) {
            val emergency = activeEmergencies[i]
            if (!activeIds.contains(emergency.emergencyId)) {
                endReceivedEmergency(
                    emergency.channel,
                    emergency.channelUser,
                    emergency.emergencyId,
                    null
                )
            }
        }
    }

    /**
     * The flag also drops a pending sign-in and the countdown. Ending uses the DISCONNECT reason
     * and the talk screen target. The lines after it clear the lists, the command reference, the
     * channel, the id and the start time even when `endOutgoingEmergency` returned early, for
     * example on a channel that forbids ending one's own emergency.
     */
    private fun resetEmergencyState(resetPendingEmergency: Boolean, exitMethod: EmergencyButtonExitMethod) {
        pressCountdown = false
        if (resetPendingEmergency) {
            pendingSignInButtonType = null
            cancelCountdown()
        }

        endOutgoingEmergency(
            exitMethod,
            null,
            null,
            null,
            ContactSelectionTarget.TalkScreen,
            EmergencyEndReason.DISCONNECT
        )

        activeEmergencies.clear()
        endedEmergencies.clear()
        activeCommand = null
        setCurrentOutgoingChannel(null)
        outgoingEmergencyId = null
        emergencyStartTime = 0L
    }

    /**
     * Does nothing when not sending, and refuses when the channel forbids ending one's own
     * emergency. The end goes into history and recents right away. Contact selection, reconnection
     * and shift handling wait for the stop command's callback, which runs whether or not it
     * succeeded. The id, history id, channel and transmission timer are cleared immediately.
     */
    private fun endOutgoingEmergency(
        exitMethod: EmergencyButtonExitMethod,
        lastContactOverride: Contact?,
        subchannelOverride: String?,
        lastCheckedUserOverride: ChannelUser?,
        switchToOverride: ContactSelectionTarget?,
        reason: EmergencyEndReason?
    ) {
        val channel = currentOutgoingEmergencyChannel ?: return

        if (!channel.optionAllowEmergencyEndOwn) {
            logger.writeError("$LOG_PREFIX Attempting to cancel an emergency on $channel that doesn't allow it")
            return
        }

        logger.write("$LOG_PREFIX Ending emergency mode")
        trackEndEmergency(exitMethod)

        switchToEmergencyContact = false
        emergencyStartTime = 0L
        cancelOutgoingMessage()
        stopLocationTracking()

        outgoingEmergencyId?.let { id ->
            val eventId = crypto.generateUuid()
            val timestamp = time.serverSystemTime

            history?.addEmergencyOutEnd(channel, null, id, eventId, timestamp, reason)
            recents.addOutgoingEmergencyEnd(channel, null, timestamp, outgoingEmergencyId, eventId, reason)

            activeCommand?.cancel()
            val cmd = EmergencyCommand(false, channel, id, messageEnvironmentProvider, powerManager, logger)
            cmd.execute { success: Boolean ->
                finishEmergencyState(false, lastContactOverride, subchannelOverride, lastCheckedUserOverride, switchToOverride, true)
                activeCommand = null
            }
            activeCommand = cmd
        }

        outgoingEmergencyId = null
        outgoingHistoryId = null
        setCurrentOutgoingChannel(null)
        stopTransmissionTimer()
    }

    /**
     * Chooses one of three paths. When the emergency never started and the button triggers
     * sign-in/out, it signs out. Otherwise, outside a countdown and while signed in, it selects
     * the given contact, opening the history or texting screen when asked and not in SDK mode, or
     * resets the selection once no received emergencies remain. Otherwise it does nothing.
     */
    private fun finishEmergencyState(
        countdown: Boolean,
        contact: Contact?,
        subchannel: String?,
        channelUser: ChannelUser?,
        target: ContactSelectionTarget?,
        emergencyStarted: Boolean
    ) {
        // The provider is read once so that the shift checks below all use the same instance.
        val shifts = shifts

        if (!emergencyStarted && countdownButtonType?.triggersSignInSignOut == true) {
            signInManager.signOut()
            PttBusEvents.post(165, pttBus)
        } else if (!countdown && signInManager.isSignedIn) {
            if (contact != null) {
                contactSelector.setSelectedContact(
                    contact,
                    subchannel,
                    channelUser,
                    ContactSelectionSource.Emergency
                )

                if (!uiManager.sdkMode &&
                    (target == ContactSelectionTarget.HistoryScreen || target == ContactSelectionTarget.TextingScreen)
                ) {
                    emergencyHelper.get().openContactScreen(
                        contact,
                        target == ContactSelectionTarget.TextingScreen
                    )
                }
            } else if (activeEmergencies.isEmpty()) {
                contactSelector.resetSelectedContact()
            }
        }

        // A channel that was disconnected before the emergency is disconnected again.
        if (emergencyConnectionState == PreEmergencyChannelConnectionState.DISCONNECTED) {
            val channel = emergencyChannel
            if (channel != null) {
                contactManager.disconnectChannel(channel, true, false)
            }
        }

        // This must run before `countdownButtonType` is cleared below. It ends the active shift
        // only when a shift-start button began this emergency and the user is still signed in.
        shifts?.let { trackedShifts ->
            if (trackedShifts.isShiftActive &&
                signInManager.isSignedIn &&
                countdownButtonType == EmergencyButtonType.SHIFT_START
            ) {
                trackedShifts.endShiftForCurrentAccount { _: Shifts.ShiftResult ->
                    PttBusEvents.post(174, pttBus)
                }
            }
        }

        emergencyConnectionState = PreEmergencyChannelConnectionState.UNKNOWN
        countdownButtonType = null
    }

    /**
     * Used when this user ends someone else's emergency. It always reports the EXIT method and the
     * emergency's own start time. Its final argument is false, where `trackEndEmergency` passes
     * true.
     */
    private fun trackEmergencyExit(startTime: Long, emergencyId: String) {
        emergencyHelper.get().trackEnd(
            EmergencyButtonExitMethod.EXIT,
            emergencyId,
            startTime,
            emergencyNetwork ?: "Unknown",
            false
        )
    }

    /**
     * Received emergencies are not marked as own. A missing display name becomes empty, and a
     * missing timestamp becomes 0.
     */
    private fun ReceivedEmergency.toUiState(): EmergencyUiState {
        val displayName = displayNames.getChannelUserDisplayName(channelUser, false) ?: ""
        return EmergencyUiState(emergencyId, channel, displayName, timestamp ?: 0L, historyId, false)
    }

    companion object {
        private const val LOG_PREFIX = "(EMERGENCY)"

        /**
         * Only the exact string "disconnect" maps to a reason. Anything else, including null or
         * other casing, gives null.
         */
        @JvmStatic
        fun parseEndReason(reason: String?): EmergencyEndReason? {
            if (reason == "disconnect") {
                return EmergencyEndReason.DISCONNECT
            }
            return null
        }
    }
}
