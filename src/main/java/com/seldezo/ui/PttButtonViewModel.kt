/*
 * Drives the round push-to-talk buttons of the talk screen. It binds itself to them as press,
 * release and knob listener. It pushes a display state built from the message manager's active
 * outgoing and incoming messages. Presses and releases start or end outgoing messages according to
 * the screen button's hold-to-talk or toggle mode, and knob drags on buttons not in small talk
 * mode set per-user playback gain in decibels. Results reach the host through shared flows emitted
 * in viewModelScope. Buttons come only from the callback given to bindButtons, so every loop over
 * them does nothing before that call and after onCleared.
 */
package com.seldezo.ui

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.analytics.PttErrorAnalytics
import com.seldezo.config.Config
import com.seldezo.contacts.Channel
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.User
import com.seldezo.core.Alerter
import com.seldezo.core.Logger
import com.seldezo.core.Permissions
import com.seldezo.core.SignInManager
import com.seldezo.core.TalkScreenPage
import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.MessageManager
import com.seldezo.phonecallstate.PhoneCallStateMonitor
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.pttbuttons.PttButtons
import com.seldezo.pttbuttons.PttKeyProcessor
import com.seldezo.util.Signal
import dagger.Lazy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import javax.inject.Inject
import javax.inject.Provider
import kotlin.math.roundToInt

/**
 * Serves as button listener, knob listener and phone call state listener at once, so one instance
 * both reacts to touches and recomputes the drawn state when a call starts or ends.
 */
class PttButtonViewModel @Inject constructor(
    // general variables
    private val config: Config,
    private val languageManager: LanguageManager,
    private val messageEnvironment: MessageEnvironment,
    private val logger: Logger,
    private val pttKeyProcessor: PttKeyProcessor,
    private val coreButtons: PttButtons,
    private val permissions: Permissions,
    private val messageManagerProvider: Provider<MessageManager>,
    private val selectedContactProvider: Lazy<ContactSelector>,
    private val uiManagerProvider: Lazy<UiManager>,
    private val contactSelector: ContactSelector,
    private val signInManager: SignInManager,
    private val alerterProvider: Lazy<Alerter>,
    private val phoneCallStateMonitor: PhoneCallStateMonitor,
    // analytics
    private val pttAnalytics: PttErrorAnalytics,
    // user volume
    private val userVolumeUseCase: UserVolumeUseCase,
    isSmallScreenDeviceUseCase: IsSmallScreenDeviceUseCase
) : ViewModel(), RoundButton.ButtonListener, RoundButton.KnobListener, PhoneCallStateMonitorEvents {
    /**
     * Asks the provider on every call instead of caching the manager; each caller treats the
     * result as nullable and skips its work when it is null.
     */
    private fun getMessageManager(): MessageManager? {
        return messageManagerProvider.get()
    }

    /**
     * Stores the contact and incoming author that onKnobStart later reads, and replaces the button
     * callback; calling without a callback leaves later loops with no buttons. Buttons in small
     * talk mode get the press listener only, never the knob setup.
     */
    fun bindButtons(isThemeLight: Boolean, contactPri: Contact?, incomingAuthor: ChannelUser?, getButtonsCb: (() -> List<RoundButton>)? = null) {
        contact = contactPri
        this.incomingAuthor = incomingAuthor

        buttonsProvider = getButtonsCb

        for (btn in getButtons()) {
            btn.setPlateFocusedColor(ContextCompat.getColor(btn.context, if (isThemeLight) com.seldezo.core.R.color.selector_background_focused_light else com.seldezo.core.R.color.selector_background_focused_dark))
            btn.setListener(this)
            if (!btn.isSmallTalkMode) {
                btn.setUnitsPerRevolution(KNOB_UNITS_PER_REVOLUTION)
                btn.setKnobListener(this)
            }
        }
    }

    /**
     * Animation runs only when active and the page is TALK; buttons in small talk mode keep
     * whatever setting they had.
     */
    fun setAnimationsActive(active: Boolean, activeScreen: TalkScreenPage) {
        val animationActive = active && activeScreen === TalkScreenPage.TALK
        for (btn in getButtons()) {
            if (!btn.isSmallTalkMode) {
                btn.setAnimationEnabled(animationActive)
            }
        }
    }

    /**
     * Disabling also clears the pressed look so a button held at that moment is not left drawn
     * pressed; the action-disabled flag follows the screen button whatever enablePtt is.
     */
    fun setPttEnabled(enablePtt: Boolean) {
        for (btn in getButtons()) {
            if (!enablePtt) {
                btn.isPressed = false
            }
            btn.isFocusable = enablePtt
            btn.isClickable = enablePtt
            btn.isEnabled = enablePtt
            btn.setActionDisabled(coreButtons.screenButton.isDisabled)
        }
    }

    /**
     * In toggle mode a release starts or ends a message, so there dragging outside the button
     * cancels the click instead of acting.
     */
    fun setButtonsHighlighted(isThemeLight: Boolean) {
        val toggleMode = coreButtons.screenButton.isToggleMode

        for (btn in getButtons()) {
            btn.isHighlighted = isThemeLight
            btn.setMovingOutsideBoundsCancelsClick(toggleMode)
        }
    }

    private fun getButtons(): List<RoundButton> {
        // Drops null entries the callback may return; with no callback the result is an empty
        // list.
        return buttonsProvider?.invoke()?.filterNotNull() ?: emptyList()
    }

    /**
     * Computes one state for all buttons in priority order: Ready with the current mic
     * availability, then Connecting or Sending for an unfinished outgoing message in the selected
     * context, and only while still Ready an incoming message in that context. For example, with
     * an outgoing message still connecting and a live incoming one, the result is Connecting
     * because the incoming check is skipped. With no manager, or a selected contact that is null
     * or not shown, the state stays Ready.
     */
    fun updateState(dispatchHandlesIncomingCall: Boolean) {
        val micType = if(phoneCallStateMonitor.canRecordAudio) RoundButtonMicType.MIC_AVAILABLE else RoundButtonMicType.MIC_NOT_AVAILABLE
        buttonState = RoundButtonState.Ready(micType)

        getMessageManager()?.let { messageManager ->
            val sc = selectedContactProvider.get().selectedContact
            val c = sc.contact
            if (c != null && c.shouldDisplay) {
                val outgoingMessage = messageManager.activeOutgoingMessage
                if (outgoingMessage != null && !outgoingMessage.isFinished && messageManager.isSameContext(
                        outgoingMessage.contact,
                        outgoingMessage.subchannel,
                        outgoingMessage.channelUser,
                        null,
                        sc
                    )
                ) {
                    buttonState = if (outgoingMessage.isConnecting) RoundButtonState.Connecting(micType) else RoundButtonState.Sending(micType)
                }
                // When the dispatch view handles the incoming call, incoming messages are ignored
                // here and the buttons stay Ready.
                if (!dispatchHandlesIncomingCall && buttonState is RoundButtonState.Ready) {
                    val incomingMessage = messageManager.activeIncomingMessage
                    if (incomingMessage != null && messageManager.isSameContext(
                            incomingMessage.contact,
                            incomingMessage.subchannel,
                            incomingMessage.channelUser,
                            incomingMessage.author,
                            sc
                        )
                    ) {
                        val ic = incomingMessage.contact
                        buttonState = if (incomingMessage.waitingForTranslation) {
                            RoundButtonState.Translating
                        } else if (incomingMessage.isLive || ic != null && ic.isChatbot) {
                            RoundButtonState.Receiving(micType)
                        } else {
                            RoundButtonState.Ready(micType)
                        }
                    }
                }
            }
        }

        // Level bars and volume tracking apply only to buttons outside small talk mode; tracking
        // is off whenever per-user volume is disabled.
        val useAudioLevelMeters = config.getAudioLevelMeters().value
        val allowTracking = !messageEnvironment.getDisablePerUserVolume()
        for (btn in getButtons()) {
            btn.setState(buttonState)
            if (!btn.isSmallTalkMode) {
                btn.setShowLevelBars(useAudioLevelMeters)
                btn.setTrackingEnabled(allowTracking)
            }
        }
    }

    /**
     * These flows have no replay or buffer, so an event emitted while nothing collects is dropped;
     * emitting from viewModelScope keeps the listener callbacks from suspending.
     */
    val beginMessageEvents = MutableSharedFlow<Unit>()
    val endMessageEvents = MutableSharedFlow<Unit>()
    /**
     * Shares the instance lock with pttBegin, so a begin and an end never run interleaved. The
     * descriptions are refreshed after ending because in toggle mode their text depends on whether
     * an outgoing message is still active.
     */
    @Synchronized
    private fun pttEnd() {
        getMessageManager()?.endOutgoingMessage()
        updateButtonDescriptions()
        viewModelScope.launch {
            endMessageEvents.emit(Unit)
        }
    }

    // Updates the buttons' content descriptions to tell what happens when they are pressed.
    fun updateButtonDescriptions() {
        val button = coreButtons.screenButton
        val toggleMode = button.isToggleMode
        for (btn in getButtons()) {
            if (toggleMode) {
                // In toggle mode the text tells whether the next tap starts or ends talking, read
                // from the active outgoing message at the time of the call.
                val isNotTransmitting = getMessageManager()?.getActiveOutgoingMessage() == null
                btn.setContentDescription(if (isNotTransmitting) languageManager.optString("details_talk_start") else languageManager.optString("details_talk_end"))
            } else {
                btn.setContentDescription(languageManager.optString("details_ptt"))
            }
        }
    }

    val buttonPressedEvents = MutableSharedFlow<Boolean>()
    val toastEvents = MutableSharedFlow<String>()
    val noMicrophoneEvents = MutableSharedFlow<Boolean>()
    val actionDisabledEvents = MutableSharedFlow<Boolean>()
    /**
     * Sends the pressed event on every press. A disabled screen button, or a sender that is not
     * enabled, also sends the action-disabled event. Only a disabled screen button adds the toast
     * and stops. With no microphone the press alerts, signals and reports an error instead of
     * talking. Only hold-to-talk begins here; toggle mode acts on release.
     */
    override fun onPress(sender: RoundButton, enabled: Boolean) {
        pttAnalytics.onPttDown(null)
        viewModelScope.launch {
            buttonPressedEvents.emit(true)
        }
        val screenButton = coreButtons.screenButton
        if (screenButton.isDisabled || !enabled) {
            viewModelScope.launch {
                actionDisabledEvents.emit(true)
            }
        }
        if (screenButton.isDisabled) {
            viewModelScope.launch {
                toastEvents.emit(languageManager.optString("details_disabled_screen_button"))
            }
            return
        }
        if (enabled) {
            if (!phoneCallStateMonitor.canRecordAudio) {
                noMicrophoneSignal.setSync()
                alerterProvider.get().onPttPressWithNoMicrophone()
                viewModelScope.launch {
                    noMicrophoneEvents.emit(true)
                }
                pttAnalytics.onMessageOutError(null, null, contact)
                return
            }
            if (!screenButton.isToggleMode) {
                logger.write("(BUTTONS) Message begin (touch, hold to talk)")
                pttBegin(sender.getButtonType())
            }
        }
    }

    /**
     * Set each time a press finds no microphone available.
     */
    private val noMicrophoneSignal = Signal()

    val permissionEvents = MutableSharedFlow<Unit>()

    /**
     * A message starts only for a selected contact while signed in or while contacts are always
     * shown, and only if that contact is online, on standby or has voices enabled. The
     * descriptions and the begin event go out even when no message was started.
     */
    @Synchronized
    private fun pttBegin(type: PttButtonType) {
        val cc = contactSelector.selectedContact.contact
        val button = coreButtons.screenButton
        if (cc != null && (signInManager.isSignedIn || signInManager.alwaysShowContacts)) {
            if (cc.isOnlineOrStandby || messageEnvironment.getVoicesEnabled(cc, false)) {
                startMessage(type, button, cc)
            }
        }
        updateButtonDescriptions()
        viewModelScope.launch {
            beginMessageEvents.emit(Unit)
        }
    }

    /**
     * An active outgoing message makes a second start a no-op. Notifications for the contact are
     * cleared before the permission check, so they clear even when recording is refused; a refusal
     * alerts, emits a permission event and starts nothing.
     */
    private fun startMessage(source: PttButtonType, button: PttButton, contact: Contact?) {
        if (contact == null) {
            return
        }
        if (getMessageManager()?.getActiveOutgoingMessage() != null) {
            return
        }
        uiManagerProvider.get().clearMessageNotifications(contact)
        if (!permissions.checkRecordAudio()) {
            alerterProvider.get().onError(null)
            viewModelScope.launch {
                permissionEvents.emit(Unit)
            }
            return
        }
        // Subchannel and channel user are read from the current selection at the moment of
        // starting, not from the stored contact.
        val subchannel = selectedContactProvider.get().selectedContact.subchannel
        val channelUser = selectedContactProvider.get().selectedContact.channelUser
        getMessageManager()?.startOutgoingMessage(source, button, contact, subchannel, channelUser)
    }

    /**
     * In toggle mode a release that is not cancelled ends an active message, or begins one when
     * none is active and the mic is available; a cancelled release does nothing. In hold-to-talk
     * mode every release ends the message, even a cancelled one. With a disabled screen button
     * only the released event goes out.
     */
    override fun onRelease(sender: RoundButton, cancelled: Boolean) {
        viewModelScope.launch {
            buttonPressedEvents.emit(false)
        }
        val screenButton = coreButtons.screenButton
        if (!screenButton.isDisabled) {
            if (screenButton.isToggleMode) {
                val isTransmitting = getMessageManager()?.activeOutgoingMessage != null
                if (isTransmitting && !cancelled) {
                    logger.write("(BUTTONS) Message end (touch, toggle)")
                    pttEnd()
                } else if (!isTransmitting && !cancelled && phoneCallStateMonitor.canRecordAudio) {
                    logger.write("(BUTTONS) Message begin (touch, toggle)")
                    pttBegin(sender.getButtonType())
                }
            } else {
                logger.write("(BUTTONS) Message end (touch, hold to talk)")
                pttEnd()
            }
            if (pttKeyProcessor.resetHeadset()) {
                logger.write("(BUTTONS) Headset button was reset by the screen button")
            }
        }
    }

    /**
     * Picks the name whose gain the knob will set: a User's own name, or for a Channel the channel
     * user chosen from the selection, the incoming author and the channel's last sender. Returns
     * false when per-user volume is off or no name was found.
     */
    override fun onKnobStart(button: RoundButton): Boolean {
        val contact = contact
        var userObj: String? = null
        var userName: CharSequence? = null
        if (!messageEnvironment.getDisablePerUserVolume() && contact != null) {
            if (contact is User) {
                userObj = contact.name
                userName = userVolumeUseCase.getUserVolumeString(userObj, button.isHighlighted)
            } else if (contact is Channel) {
                val channelUser = userVolumeUseCase.getCurrentChannelUser(contactSelector.selectedContact.channelUser, incomingAuthor, contact.lastSender)
                if (channelUser != null) {
                    userObj = channelUser.name
                    userName = userVolumeUseCase.getChannelUserVolumeString(channelUser, button.isHighlighted)
                }
            }
            if (userObj != null) {
                val decibels = messageEnvironment.getPlaybackGain(userObj)
                logger.write("(BUTTONS) Start gain for $userObj is $decibels")
                // The knob shows a twentieth of a revolution per decibel, negated; a gain of -6 dB
                // gives position 0.3.
                button.setKnobPosition(-decibels.toDouble() / 20.0)
                viewModelScope.launch {
                    knobEvents.emit(Pair(true, userName))
                }
            }
        }
        // The button keeps the name whose playback gain the knob adjusts
        button.setData(userObj)
        return userObj != null
    }

    val knobEvents = MutableSharedFlow<Pair<Boolean, CharSequence?>>()
    override fun onKnobPosition(button: RoundButton, knobPosition: Double) {
        // Inverse of the start mapping, applied live while dragging: position 0.3 times 20 is 6,
        // rounded and negated to -6 dB.
        val decibels = -(knobPosition * KNOB_UNITS_PER_REVOLUTION).roundToInt()
        if (button.data is String) {
            messageEnvironment.setPlaybackGain(button.data as String, decibels)
        }
    }

    override fun onKnobEnd(button: RoundButton) {
        // Writes the final position once more so the last gain is set even without a last position
        // callback, then tells the host the drag ended with no name.
        val decibels = -(button.currentKnobPosition * KNOB_UNITS_PER_REVOLUTION).roundToInt()
        if (button.data is String) {
            messageEnvironment.setPlaybackGain(button.data as String, decibels)
        }
        viewModelScope.launch {
            knobEvents.emit(Pair(false, null))
        }
    }

    /**
     * Recomputes the drawn state with false for the dispatch flag and forwards whether a call is
     * now active.
     */
    override fun onCallStateChanged(monitor: PhoneCallStateMonitor, inCall: Boolean) {
        updateState(false)
        viewModelScope.launch {
            callStateChangedEvents.emit(inCall)
        }
    }

    /** Fires true when a phone call begins and false when it ends. */
    private val callStateChangedEvents = MutableSharedFlow<Boolean>()
    fun getCallStateChangedFlow(): Flow<Boolean> = callStateChangedEvents

    /** Fires on each refresh, so the host can redraw the button state it owns. */
    private val refreshCallStateEvents = MutableSharedFlow<Unit>()
    fun getRefreshCallStateFlow(): Flow<Unit> = refreshCallStateEvents

    /** Shows the bound buttons pressed or released without starting or ending a message. */
    fun setPressed(pressed: Boolean) {
        for (btn in getButtons()) {
            btn.isPressed = pressed
        }
    }

    /** The contact whose user volume the knob adjusts. */
    fun setChannel(channel: Contact?) {
        contact = channel
    }

    /**
     * Listeners are detached before the callback is dropped, because after that getButtons returns
     * nothing to detach; the call state registration from init is undone here too.
     */
    override fun onCleared() {
        super.onCleared()
        for (btn in getButtons()) {
            btn.setListener(null)
            btn.setKnobListener(null)
        }
        buttonsProvider = null

        phoneCallStateMonitor.removeEvents(this)
    }

    /**
     * Read once at construction; later changes to screen size are not seen.
     */
    val isLargeScreen: Boolean = !isSmallScreenDeviceUseCase()

    /** Whether the screen that holds the buttons is visible; refresh() redraws only while it is. */
    private var activityVisible = false

    /** While the dispatch view shows, it handles the incoming call instead of the buttons. */
    private var dispatchViewActive = false

    /**
     * Each setter refreshes at once, so a change of visibility or dispatch view redraws without a
     * separate call.
     */
    fun setActivityVisible(visible: Boolean) {
        activityVisible = visible
        refresh()
    }

    fun setDispatchViewActive(active: Boolean) {
        dispatchViewActive = active
        refresh()
    }

    /**
     * Does nothing while the screen is hidden; otherwise recomputes the state with the dispatch
     * view flag and asks the host to redraw.
     */
    fun refresh() {
        if (activityVisible) {
            updateState(dispatchViewActive)
            viewModelScope.launch {
                refreshCallStateEvents.emit(Unit)
            }
        }
    }

    private var buttonsProvider: (() -> List<RoundButton>)? = null
    private var contact: Contact? = null
    private var incomingAuthor: ChannelUser? = null

    /**
     * Shown as Ready with the mic available until the first updateState.
     */
    private var buttonState: RoundButtonState = RoundButtonState.Ready(RoundButtonMicType.MIC_AVAILABLE)

    init {
        phoneCallStateMonitor.addEvents(this)
    }

    companion object {
        /**
         * Serves both as the knob's units per revolution and as the decibel scale, so one full
         * revolution equals 20 dB.
         */
        private const val KNOB_UNITS_PER_REVOLUTION = 20
    }
}
