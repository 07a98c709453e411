/*
 * Routes push-to-talk input to registered callbacks and decides, for each Android key event,
 * whether it is handled, ignored, deferred or left to the system. Accessory button events take a
 * parallel path. start and stop bracket all work, and while the processor is not running every
 * event is rejected. While any creation callback is registered the processor is in adding mode:
 * presses are turned into new button definitions through timers and the PttBackstack instead of
 * being reported as presses. Callbacks are held weakly and pruned on each notification. Every
 * change to the callback lists re-evaluates the foreground subscription and the media session
 * request under the instance lock.
 */
package com.seldezo.pttbuttons

import android.content.Context
import android.view.KeyEvent

import com.seldezo.audio.AudioManager
import com.seldezo.client.core.status.AccountStatus
import com.seldezo.config.Config
import com.seldezo.contacts.ContactSelector
import com.seldezo.core.Alerter
import com.seldezo.core.ContactSelectionSource
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.OnlineStatusManager
import com.seldezo.core.PowerManager
import com.seldezo.core.SdkHelper
import com.seldezo.core.SignInManager
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.crypto.Crypto
import com.seldezo.di.ForegroundScope
import com.seldezo.events.Event
import com.seldezo.lifecycle.ForegroundActivityTracker
import com.seldezo.lifecycle.ForegroundBackgroundHandler
import com.seldezo.lifecycle.ForegroundMode
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageManager
import com.seldezo.messages.ReplaySource
import com.seldezo.platform.buttons.HardwarePttButton
import com.seldezo.platform.buttons.HeadsetPttButton
import com.seldezo.platform.input.HeadsetKeyFilter
import com.seldezo.platform.input.HeadsetResetTimerImpl
import com.seldezo.platform.input.PttBackstack
import com.seldezo.platform.input.PttButtonIdentifier
import com.seldezo.platform.input.PttKeyPress
import com.seldezo.platform.input.PttKeyPressImpl
import com.seldezo.platform.timers.BackgroundTimerImpl
import com.seldezo.pttbus.PttBus
import com.seldezo.util.Runner
import com.seldezo.util.Time
import com.seldezo.util.coroutines.ScopeHelper

import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext

import java.lang.ref.WeakReference
import java.util.LinkedList

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Dependencies wrapped in Lazy or Provider are resolved only when used. sdkHelperProvider,
 * blueParrottConnection and audioManager may yield null, and the code checks for that before
 * calling them.
 */
class PttKeyProcessorImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val pttButtons: PttButtons,
    private val audioManager: Lazy<AudioManager>,
    private val contactSelector: ContactSelector,
    @ForegroundScope private val uiRunner: Runner,
    private val messageManagerProvider: Provider<MessageManager>,
    private val foregroundTrackerProvider: Provider<ForegroundActivityTracker>,
    private val logger: Logger,
    private val config: Config,
    private val time: Time,
    private val powerManager: PowerManager,
    private val backstack: PttBackstack,
    private val sdkHelperProvider: Provider<SdkHelper?>,
    private val pttBus: Lazy<PttBus>,
    private val diagnostics: Lazy<Diagnostics>,
    private val blueParrottConnection: Lazy<BlueParrottSdkConnection?>,
    private val alerter: Alerter,
    private val signInManager: SignInManager,
    private val onlineStatusManager: OnlineStatusManager,
    private val languageManager: LanguageManager,
    private val crypto: Crypto,
) : PttKeyProcessor {

    /**
     * Gates every public entry point. start sets it before resetting state, and stop clears it
     * before tearing the filters down.
     */
    private var running = false
    /**
     * Scope of the bus collector started in start. It is replaced on each start and cancelled on
     * stop.
     */
    private var scope: CoroutineScope? = null
    /**
     * Non-null exactly while subscribed to the foreground tracker. Only
     * updateForegroundSubscription sets or clears it.
     */
    private var foregroundHandler: ForegroundBackgroundHandler? = null

    /**
     * Weak references so the processor does not keep callbacks alive. Entries whose referent has
     * been collected are removed on the next notification. The list is changed only under
     * synchronized(this).
     */
    private val pressCallbacks = LinkedList<WeakReference<PttButtonPressCallback>>()
    /**
     * While this list is non-empty the processor is in adding mode, and addingButton reads true.
     */
    private val creationCallbacks = LinkedList<WeakReference<PttButtonCreationCallback>>()

    /**
     * One filter per headset kind, created fresh on every start and null after stop.
     * getHeadsetFilter picks the filter by the button's usb flag.
     */
    private var wiredHeadsetFilter: HeadsetKeyFilter? = null
    private var usbHeadsetFilter: HeadsetKeyFilter? = null

    private var lastHeadsetEvent: KeyEvent? = null
    /**
     * addButtonTimer delays the start of adding after a headset key. addReleaseTimer then polls
     * until the key is released. sppWaitTimer gives an SPP connection time before an accessory
     * button is added.
     */
    private val addReleaseTimer = BackgroundTimerImpl(powerManager)
    private val addButtonTimer = BackgroundTimerImpl(powerManager)
    private val sppWaitTimer = BackgroundTimerImpl(powerManager)
    /**
     * Tick count of the last setIgnoreNextHeadsetKeyEvent call, where 0 means no ignore window was
     * ever opened. Headset key-ups within HEADSET_IGNORE_WINDOW_MS of this tick are ignored.
     */
    private var ignoreHeadsetKeyTick = 0L

    /**
     * Modes cycled by advanceContactSwitchMode, in enum order without DEFAULT. contactSwitchState
     * stores an index into this list.
     */
    private val contactSwitchModes = ContactSwitchMode.entries.filter { it != ContactSwitchMode.DEFAULT }
    /**
     * Holds the button that last changed the mode and the chosen index. When it is null and no key
     * identifier supplies a mode, Previous and Next use the plain selectPrevious and selectNext.
     */
    private var contactSwitchState: Pair<PttButton, Int>? = null

    /**
     * Statuses the ToggleStatus button cycles through, in enum order, with SILENCE_MESSAGES and
     * OFFLINE left out.
     */
    private val toggleStatuses = AccountStatus.entries.filter { it != AccountStatus.SILENCE_MESSAGES && it != AccountStatus.OFFLINE }

    /**
     * Reads true while any weak reference is held, even one whose referent is already gone but not
     * yet pruned.
     */
    override val addingButton: Boolean get() = creationCallbacks.any()

    /**
     * resetState first drops any adding state left over from an earlier run. Both filters are
     * rebuilt with the configured maximum voice message duration.
     */
    override fun start(callback: PttButtonPressCallback) {
        running = true
        resetState()
        this.wiredHeadsetFilter = HeadsetKeyFilter(logger, backstack, HeadsetResetTimerImpl(config.getMaxVoiceMessageDurationSec(), powerManager, this, uiRunner, logger), PttButtonUtils.wiredHeadsetKey)
        this.usbHeadsetFilter = HeadsetKeyFilter(logger, backstack, HeadsetResetTimerImpl(config.getMaxVoiceMessageDurationSec(), powerManager, this, uiRunner, logger), PttButtonUtils.usbHeadsetKey)
        synchronized(this) {
            pressCallbacks.add(WeakReference(callback))
            updateForegroundSubscription()
            startMediaSession()
        }
        // Cancels the previous collector so that calling start twice does not leave two bus
        // subscriptions running.
        scope?.cancel()
        val busScope = ScopeHelper.supervisorMain()
        scope = busScope
        // Any event on the bus re-requests the media session with the current needs.
        pttBus.get().collect(busScope, 118) { _: Event -> startMediaSession() }
    }

    /**
     * resetState also clears the creation callbacks. With both lists empty, the foreground
     * subscription is dropped and the media session is requested with needsMediaSession false.
     */
    override fun stop() {
        running = false
        wiredHeadsetFilter?.resetState()
        wiredHeadsetFilter = null
        usbHeadsetFilter?.resetState()
        usbHeadsetFilter = null
        synchronized(this) {
            pressCallbacks.clear()
        }
        resetState()
        scope?.cancel()
        scope = null
    }

    /**
     * Ignored unless running. resetState drops earlier creation callbacks and stops the add timers
     * first, so only this batch of callbacks is kept.
     */
    override fun startAdding(callbacks: Array<PttButtonCreationCallback>) {
        if (running) {
            resetState()
            synchronized(this) {
                for (c in callbacks) {
                    creationCallbacks.add(WeakReference(c))
                }
                updateForegroundSubscription()
                startMediaSession()
            }
        }
    }

    /**
     * Ends adding mode, because resetState clears the creation callbacks and stops both add
     * timers.
     */
    override fun stopAdding() {
        if (running) {
            resetState()
        }
    }

    /**
     * Opens the key-up ignore window and discards any press state the filters were tracking.
     */
    override fun setIgnoreNextHeadsetKeyEvent() {
        ignoreHeadsetKeyTick = time.getTickCount()
        usbHeadsetFilter?.resetState()
        wiredHeadsetFilter?.resetState()
    }

    /**
     * Both filters are always asked, with no short-circuit, so each one consumes its pending down.
     * The result is true if either had one.
     */
    override fun resetHeadset(): Boolean {
        var result = wiredHeadsetFilter?.consumeHeadsetDown() ?: false
        val u = usbHeadsetFilter?.consumeHeadsetDown() ?: false
        if (u) {
            result = true
        }
        return result
    }

    /**
     * The next contact switch press on any button then starts again at index 0.
     */
    override fun resetAccessoryContactSwitchMode() {
        contactSwitchState = null
    }

    /**
     * Returns false when stopped or when the hardware identifier vetoes the event, and true
     * otherwise. The order is: identifier gate, then adding mode, then dispatch by subtype.
     */
    override fun onAccessoryButtonEvent(event: AccessoryButtonEvent, keyIdentifier: HardwareKeyIdentifier?): Boolean {
        if (!running) {
            return false
        }

        logger.writeDiagnostic("(BUTTONS) Accessory event state=${event.state} subtype=${event.subtype} preferSpp=${event.preferSpp} accessoryButton=${event.accessoryButton} button=${event.button.shortName} type=${event.button.type} addingButton=$addingButton keyIdentifier=${keyIdentifier != null}")

        // Only HardwarePttButton events go through the identifier gate. The second argument is
        // true here and false from onKeyEvent.
        if (keyIdentifier is HardwareKeyIdentifier) {
            val hardwareButton = event.button as? HardwarePttButton
            if (hardwareButton != null) {
                if (event.state == AccessoryButtonState.PRESSED) {
                    if (!keyIdentifier.onKeyPressed(hardwareButton.keyCode, true)) {
                        return false
                    }
                } else {
                    if (!keyIdentifier.onKeyReleased(hardwareButton.keyCode, true)) {
                        return false
                    }
                }
            }
        }

        // In adding mode the event becomes a candidate for a new button rather than a press. No
        // subtype dispatch happens.
        if (addingButton) {
            if (event.preferSpp) {
                // Give the SPP connection a short time to report the button before it is added
                logger.writeDiagnostic("(BUTTONS) Deferring accessory add while waiting for SPP button=${event.button.shortName} timeoutMs=$SPP_WAIT_MS")
                notifyCallbacks(creationCallbacks) { c -> c.onPttButtonAddStarted() }
                deferAddAccessoryButton(event, keyIdentifier)
                return true
            }
            // Without preferSpp, any pending SPP wait is cancelled so a deferred event is not
            // dispatched in addition to this one.
            cancelSppWait()
            dispatchAccessoryEvent(event, keyIdentifier)
            return true
        }

        when {
            // PTT and SOS pass both press and release to the press callbacks, together with the
            // accessory index and the subtype.
            event.subtype === PttButtonSubtype.Ptt1 ||
            event.subtype === PttButtonSubtype.Ptt2 ||
            event.subtype === PttButtonSubtype.Sos -> {
                when (event.state) {
                    AccessoryButtonState.PRESSED -> notifyButtonPressed(event.button, event.accessoryButton, event.subtype, keyIdentifier)
                    AccessoryButtonState.RELEASED -> notifyButtonReleased(event.button, event.accessoryButton, event.subtype, keyIdentifier)
                    else -> logger.writeError("(BUTTONS) Unexpected event, please investigate")
                }
            }

            // Acts on anything but a release. When a hardware identifier is present it tracks the
            // mode itself; otherwise the local cycle advances.
            event.subtype === PttButtonSubtype.ContactSwitchMode -> {
                if (event.state !== AccessoryButtonState.RELEASED) {
                    if (keyIdentifier is HardwareKeyIdentifier) {
                        keyIdentifier.onContactSwitchModeKeyPressed()
                    } else {
                        advanceContactSwitchMode(event.button)
                    }
                }
            }

            // Acts on anything but a release. The provider may yield null, in which case nothing
            // is replayed.
            event.subtype === PttButtonSubtype.Replay -> {
                if (event.state !== AccessoryButtonState.RELEASED) {
                    val messageManager = messageManagerProvider.get()
                    messageManager?.repeatLastIncomingMessage(ReplaySource.ACCESSORY)
                }
            }

            event.subtype === PttButtonSubtype.Previous -> {
                if (event.state !== AccessoryButtonState.RELEASED) {
                    // The local mode is used only when there is no key identifier or it reports no
                    // mode. The selection source records whether an identifier was present.
                    val mode = ((contactSwitchState?.second?.let { contactSwitchModes[it] }))
                    val nextMode = keyIdentifier?.getContactSwitchMode() ?: mode
                    val source = if (keyIdentifier != null) ContactSelectionSource.ChannelSelector else ContactSelectionSource.Accessory
                    when (nextMode) {
                        ContactSwitchMode.RECENTS -> contactSelector.selectPreviousRecent(source, true, null)
                        ContactSwitchMode.CHANNELS -> contactSelector.selectPreviousChannel(source, true, null)
                        ContactSwitchMode.USERS -> contactSelector.selectPreviousUser(source, true, null)
                        ContactSwitchMode.INDEXED -> contactSelector.selectPreviousIndexedContact(source, true, null)
                        else -> contactSelector.selectPrevious(source, true)
                    }
                }
            }

            event.subtype === PttButtonSubtype.Next -> {
                if (event.state !== AccessoryButtonState.RELEASED) {
                    // Same mode resolution as Previous, but calls the selectNext variants, which
                    // take no third argument.
                    val mode = ((contactSwitchState?.second?.let { contactSwitchModes[it] }))
                    val nextMode = keyIdentifier?.getContactSwitchMode() ?: mode
                    val source = if (keyIdentifier != null) ContactSelectionSource.ChannelSelector else ContactSelectionSource.Accessory
                    when (nextMode) {
                        ContactSwitchMode.RECENTS -> contactSelector.selectNextRecent(source, true)
                        ContactSwitchMode.CHANNELS -> contactSelector.selectNextChannel(source, true)
                        ContactSwitchMode.USERS -> contactSelector.selectNextUser(source, true)
                        ContactSwitchMode.INDEXED -> contactSelector.selectNextIndexedContact(source, true)
                        else -> contactSelector.selectNext(source, true)
                    }
                }
            }

            event.subtype === PttButtonSubtype.MultifunctionKey -> {
            }

            event.subtype === PttButtonSubtype.ToggleStatus -> {
                // toggleAccountStatus itself ignores releases.
                toggleAccountStatus(event)
            }
        }
        return true
    }

    /**
     * The key is corrected first, then the identifier gate runs. A blocked key is consumed as
     * HANDLED, and a key the identifier ignores returns IGNORED without reaching the backstack.
     */
    override fun onKeyEvent(event: KeyEvent): KeyInputResult {
        if (!running) {
            logger.writeDiagnostic("(BUTTONS) Ignoring key event because processor is stopped action=${event.action} keyCode=${event.keyCode} repeat=${event.repeatCount}")
            return KeyInputResult.NOT_HANDLED
        }

        val correctedEvent = PttButtonUtils.correctKeyEvent(event)
        val keyIdentifier = HardwareKeyIdentifierRegistry.identifier
        logger.writeDiagnostic(
            "(BUTTONS) Key event received action=${correctedEvent.action} keyCode=${correctedEvent.keyCode} repeat=${correctedEvent.repeatCount} source=${correctedEvent.source} addingButton=$addingButton keyIdentifier=${keyIdentifier != null}"
        )

        if (keyIdentifier != null) {
            var result: Boolean
            if (correctedEvent.action == KeyEvent.ACTION_DOWN) {
                result = keyIdentifier.onKeyPressed(correctedEvent.keyCode, false)
            } else {
                result = keyIdentifier.onKeyReleased(correctedEvent.keyCode, false)
            }
            if (!result) {
                logger.writeDiagnostic("(BUTTONS) HardwareKeyIdentifier blocked key ${if (correctedEvent.action == KeyEvent.ACTION_DOWN) "down" else "up"} keyCode=${correctedEvent.keyCode}")
                return KeyInputResult.HANDLED
            }
            if (keyIdentifier.shouldIgnoreKey(correctedEvent.keyCode)) {
                logger.writeDiagnostic("(BUTTONS) HardwareKeyIdentifier ignored key keyCode=${correctedEvent.keyCode}")
                return KeyInputResult.IGNORED
            }
        }

        // Adding mode sends keys to button identification; otherwise they go to normal PTT press
        // handling.
        val result = if (addingButton)
            handleAddingKey(correctedEvent, keyIdentifier)
        else
            handleHeadsetKey(correctedEvent, keyIdentifier)

        // Every result except IGNORED is recorded. Repeat detection, the add-release poll and
        // buttonRelease's hasHandledPress all read these records.
        if (result != KeyInputResult.IGNORED) {
            backstack.add(PttKeyPressImpl(correctedEvent, result))
        }
        return result
    }

    override val recentHeadsetEvent: KeyEvent?
        get() {
            if (!running) {
                return null
            }
            val keyEvent = lastHeadsetEvent
            if (keyEvent != null) {
                if (!PttButtonUtils.isUsbHeadsetKey(keyEvent.keyCode) && !PttButtonUtils.isUsbHeadsetKey(keyEvent.keyCode)) {
                    return null
                }
                val cutoffTime = keyEvent.eventTime
                val currentTick = time.getTickCount()
            }
            return null
        }

    private fun startMediaSession() {
        // Passes the current needsMediaSession result. If the lazy manager yields null, nothing
        // happens.
        audioManager.get()?.startMediaSession(needsMediaSession())
    }

    /**
     * A repeat is swallowed only when the previous recorded key was handled. Otherwise it is left
     * to the system like the original.
     */
    private fun ignoreRepeatedKey(): KeyInputResult {
        val previousKey = backstack.last
        if (previousKey?.result == KeyInputResult.HANDLED) {
            return KeyInputResult.IGNORED
        }
        return KeyInputResult.NOT_HANDLED
    }

    /**
     * Checks run in this order: SDK headset handler deferral, key-up ignore window, back key,
     * button matching, repeat filtering, headset filter, plain press or release.
     */
    private fun handleHeadsetKey(event: KeyEvent, keyIdentifier: HardwareKeyIdentifier?): KeyInputResult {
        val pressed = event.action == KeyEvent.ACTION_DOWN
        val keyCode = event.keyCode

        if (PttButtonUtils.isWiredHeadsetKey(keyCode)) {
            val sdkHelper = sdkHelperProvider.get()
            if (sdkHelper != null && sdkHelper.getHeadsetHandlerActive()) {
                return KeyInputResult.SHOULD_DEFER
            }
        }

        if ((PttButtonUtils.isWiredHeadsetKey(keyCode) || PttButtonUtils.isUsbHeadsetKey(keyCode)) && !pressed) {
            // Example: ignore set at tick 5000. A key-up at 5800 gives 6000 >= 5800, so it is
            // IGNORED; a key-up at 6100 is processed normally.
            if (ignoreHeadsetKeyTick > 0L && (ignoreHeadsetKeyTick + HEADSET_IGNORE_WINDOW_MS) >= time.getTickCount()) {
                return KeyInputResult.IGNORED
            }
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return KeyInputResult.SHOULD_DEFER
        }

        // Matches this single press against the configured pttButtons. If nothing matches, the key
        // is NOT_HANDLED and is not filtered further.
        val identifier = PttButtonIdentifier(
            context,
            listOf(PttKeyPressImpl(event, KeyInputResult.HANDLED)),
            diagnostics,
            audioManager,
            blueParrottConnection,
            config,
            crypto,
            languageManager,
            logger
        )
        val button = identifier.findButton(pttButtons) ?: return KeyInputResult.NOT_HANDLED

        if (pressed && (isDuplicateHeadsetEvent(event) || isRepeatOfLastPress(event))) {
            return ignoreRepeatedKey()
        }

        if (pressed && isRepeatOfLastPress(event)) {
            return ignoreRepeatedKey()
        }

        // The headset filter turns raw keys into PRESSED, RELEASED or UNCHANGED. UNCHANGED is
        // consumed. A null action falls through to plain press or release handling.
        if (button is HeadsetPttButton) {
            val headsetFilter = getHeadsetFilter(button.usb)
            val action = headsetFilter?.handleKeyEvent(button, event, pressed)
            when (action) {
                AccessoryButtonState.PRESSED -> return buttonPress(button, event, keyIdentifier)
                AccessoryButtonState.RELEASED -> return buttonRelease(button, event, keyIdentifier)
                AccessoryButtonState.UNCHANGED -> return KeyInputResult.HANDLED
                else -> {}
            }
        }

        return if (pressed) buttonPress(button, event, keyIdentifier) else buttonRelease(button, event, keyIdentifier)
    }

    private fun getHeadsetFilter(usb: Boolean): HeadsetKeyFilter? {
        return if (usb) usbHeadsetFilter else wiredHeadsetFilter
    }

    /**
     * Subscribes only while either callback list is non-empty, and unsubscribes once both are
     * empty. Callers hold the lock; the handler posts to uiRunner and takes the lock again before
     * touching the media session.
     */
    private fun updateForegroundSubscription() {
        if (pressCallbacks.isEmpty() && creationCallbacks.isEmpty()) {
            foregroundHandler?.let {
                foregroundTrackerProvider.get().unsubscribeFromForegroundBackgroundEvents(it)
                foregroundHandler = null
            }
            return
        }

        if (foregroundHandler == null) {
            val handler = object : ForegroundBackgroundHandler {
                override fun onForegroundModeChanged(mode: ForegroundMode) {
                    uiRunner.post {
                        synchronized(this@PttKeyProcessorImpl) {
                            startMediaSession()
                        }
                    }
                }
            }
            foregroundTrackerProvider.get().subscribeToForegroundBackgroundEvents(handler)
            foregroundHandler = handler
        }
    }

    /**
     * removeAll both notifies and prunes: live callbacks are notified, and collected ones return
     * true and are removed. The subscription and media session are then re-evaluated, since the
     * list may have shrunk.
     */
    private fun <T> notifyCallbacks(callbacks: MutableList<WeakReference<T>>, doNotify: (T) -> Unit) {
        synchronized(this) {
            callbacks.removeAll { ref ->
                val callback = ref.get()
                if (callback != null) {
                    doNotify(callback)
                }
                callback == null
            }
            updateForegroundSubscription()
            startMediaSession()
        }
    }

    /**
     * Every live callback is notified, because the condition is evaluated per entry. The result is
     * true if any of them returned true.
     */
    private fun <T> notifyCallbacksForResult(callbacks: MutableList<WeakReference<T>>, doNotify: (T) -> Boolean): Boolean {
        var result = false
        synchronized(this) {
            callbacks.removeAll { ref ->
                val callback = ref.get()
                if (callback != null && doNotify(callback)) {
                    result = true
                }
                callback == null
            }
            updateForegroundSubscription()
            startMediaSession()
        }
        return result
    }

    private fun handleAddingKey(event: KeyEvent, keyIdentifier: HardwareKeyIdentifier?): KeyInputResult {
        // Headset keys are recorded here and then take the timer path. Returning IGNORED keeps
        // onKeyEvent from recording them a second time.
        if (HEADSET_KEY_CODES.contains(event.keyCode)) {
            handleHeadsetAddKey(event, keyIdentifier)
            backstack.add(PttKeyPressImpl(event, KeyInputResult.HANDLED), false)
            return KeyInputResult.IGNORED
        }

        // Any other key is identified at once from this single event. The result is again IGNORED.
        val pressEvents = listOf(PttKeyPressImpl(event, KeyInputResult.HANDLED))
        identifyNewButton(pressEvents, keyIdentifier)
        return KeyInputResult.IGNORED
    }

    /**
     * While the release poll runs, each key restarts it at ADD_BUTTON_DELAY_MS, so waiting
     * continues while keys keep arriving. Otherwise a new press, or any press while the add timer
     * is idle, restarts the add timer. A duplicate arriving while that timer runs leaves it alone.
     */
    private fun handleHeadsetAddKey(event: KeyEvent, keyIdentifier: HardwareKeyIdentifier?) {
        if (addReleaseTimer.isRunning) {
            addReleaseTimer.stop()
            scheduleAddReleaseTimer(ADD_BUTTON_DELAY_MS, keyIdentifier)
        } else if (!isDuplicateHeadsetEvent(event) || !addButtonTimer.isRunning) {
            addButtonTimer.stop()
            scheduleAddButtonTimer(keyIdentifier)
        }
    }

    /**
     * Only one deferral can be pending. An event arriving while the wait runs returns here and is
     * not queued.
     */
    private fun deferAddAccessoryButton(event: AccessoryButtonEvent, keyIdentifier: HardwareKeyIdentifier?) {
        if (sppWaitTimer.isRunning) {
            return
        }
        sppWaitTimer.schedule(SPP_WAIT_MS, Runnable {
            cancelSppWait()
            dispatchAccessoryEvent(event, keyIdentifier)
        }, "wait for spp")
    }

    /**
     * The identifier can veto key-code buttons. If no creation callback accepts the button, all of
     * them receive an add error.
     */
    private fun dispatchAccessoryEvent(event: AccessoryButtonEvent, keyIdentifier: HardwareKeyIdentifier?) {
        if (keyIdentifier is HardwareKeyIdentifier) {
            val keyCodeButton = event.button as? PttButtonKeyCode
            if (keyCodeButton != null && keyIdentifier.shouldIgnoreKey(keyCodeButton.keyCode)) {
                return
            }
        }
        if (!notifyCallbacksForResult(creationCallbacks) { c -> c.onNewPttButtonIdentified(event.button, keyIdentifier) }) {
            notifyCallbacks(creationCallbacks) { c -> c.onPttButtonAddError() }
        }
    }

    private fun scheduleAddButtonTimer(keyIdentifier: HardwareKeyIdentifier?) {
        // After ADD_BUTTON_DELAY_MS the callbacks learn that adding started, and release polling
        // begins at ADD_RELEASE_TIMEOUT_MS.
        addButtonTimer.schedule(ADD_BUTTON_DELAY_MS, Runnable {
            notifyCallbacks(creationCallbacks) { c -> c.onPttButtonAddStarted() }
            scheduleAddReleaseTimer(ADD_RELEASE_TIMEOUT_MS, keyIdentifier)
            addButtonTimer.stop()
        }, "add_new_ptt_button")
    }

    /**
     * The key counts as released once the last backstack entry is no longer a key-down. Example: a
     * press held 2000 ms is still down at the 1500 ms check, so polling reschedules; at 3000 ms it
     * is up, so all recorded presses are identified and the backstack is cleared.
     */
    private fun scheduleAddReleaseTimer(timeout: Long, keyIdentifier: HardwareKeyIdentifier?) {
        addReleaseTimer.schedule(timeout, Runnable {
            val lastKey = backstack.last
            if (lastKey != null && lastKey.action != KeyEvent.ACTION_DOWN) {
                identifyNewButton(backstack.allPresses(), keyIdentifier)
                backstack.clear()
                addReleaseTimer.stop()
            } else {
                addReleaseTimer.stop()
                scheduleAddReleaseTimer(timeout, keyIdentifier)
            }
        }, "add_new_ptt_release")
    }

    /**
     * A press is a duplicate if it is a headset key with repeatCount above 0, or if it shares its
     * downTime with the last recorded key-down, which is action 0.
     */
    private fun isDuplicateHeadsetEvent(event: KeyEvent): Boolean {
        if (event.repeatCount > 0 && (PttButtonUtils.isWiredHeadsetKey(event.keyCode) || PttButtonUtils.isUsbHeadsetKey(event.keyCode))) {
            return true
        }
        val previousEvents = backstack.pressesWithAction(0)
        return previousEvents.isNotEmpty() && previousEvents.last().getDownTime() == event.downTime
    }

    private fun isRepeatOfLastPress(event: KeyEvent): Boolean {
        val lastKey = backstack.last ?: return false
        val twoKeysAgo = backstack.last
        return twoKeysAgo != null && twoKeysAgo.action == event.action && lastKey.keyCode == event.keyCode
    }

    /**
     * A null from createButton means the presses could not be turned into a button, so every
     * creation callback receives an add error.
     */
    private fun identifyNewButton(events: Iterable<PttKeyPress>, keyIdentifier: HardwareKeyIdentifier?) {
        val identifier = PttButtonIdentifier(
            context,
            events,
            diagnostics,
            audioManager,
            blueParrottConnection,
            config,
            crypto,
            languageManager,
            logger
        )
        val button = identifier.createButton()
        if (button == null) {
            notifyCallbacks(creationCallbacks) { c -> c.onPttButtonAddError() }
        } else {
            notifyCallbacks(creationCallbacks) { c -> c.onNewPttButtonIdentified(button, keyIdentifier) }
        }
    }

    /**
     * Example with three modes: repeated presses of the same button give 0, 1, 2, then 0 again. A
     * different button, or no state at all, starts at 0.
     */
    private fun advanceContactSwitchMode(button: PttButton) {
        val state = contactSwitchState
        val mode = if (state?.first == button) {
            if (state == null || state.second != contactSwitchModes.size - 1) {
                (state?.second ?: 0) + 1
            } else {
                0
            }
        } else {
            0
        }

        // The announcement fills MODE_PLACEHOLDER in the localized template with the mode's
        // localized name.
        contactSwitchState = Pair(button, mode)
        contactSwitchState?.let { currentState ->
            contactSwitchModes.getOrNull(currentState.second)?.let { modeEntry ->
                val message = languageManager.optString("contact_switch_mode_announcement").replace(
                    MODE_PLACEHOLDER,
                    languageManager.optString(modeEntry.localizationKey)
                )
                alerter.announce(message, null)
            }
        }
    }

    /**
     * Example with toggleStatuses [A, B, C]: B goes to C, and C, being last, wraps to A. OFFLINE
     * and SILENCE_MESSAGES also go to A. Any other status missing from the list gives indexOf -1,
     * so the next index is 0, which is A.
     */
    private fun toggleAccountStatus(event: AccessoryButtonEvent) {
        if (event.state === AccessoryButtonState.RELEASED) {
            return
        }
        val currentStatus = AccountStatus.current(signInManager, onlineStatusManager)
        val isLastIndex = toggleStatuses.indexOf(currentStatus) == toggleStatuses.size - 1
        val isSpecialStatus = currentStatus === AccountStatus.OFFLINE || currentStatus === AccountStatus.SILENCE_MESSAGES

        val nextStatus = if (!isLastIndex && !isSpecialStatus) {
            toggleStatuses[toggleStatuses.indexOf(currentStatus) + 1]
        } else {
            toggleStatuses[0]
        }

        // Only AVAILABLE, SOLO and BUSY are applied and announced. The second argument to
        // setOnlineStatus is true only for SOLO. If the user is not signed in, a sign-in is
        // started.
        when (nextStatus) {
            AccountStatus.AVAILABLE, AccountStatus.SOLO, AccountStatus.BUSY -> {
                signInManager.setOnlineStatus(nextStatus.clientStatus, nextStatus === AccountStatus.SOLO)
                if (!signInManager.isSignedIn) {
                    signInManager.signIn()
                }
                val message = languageManager.optString("toggle_status_announcement").replace(
                    STATUS_PLACEHOLDER,
                    languageManager.optString(nextStatus.localeKey)
                )
                alerter.announce(message, null)
            }

            else -> {
                logger.write("Not a valid status to toggle: ${nextStatus.name}")
                alerter.onError(null)
            }
        }
    }

    /**
     * Key-driven presses report accessory index 0 and subtype Ptt1. The result is HANDLED only if
     * some press callback accepts the press.
     */
    override fun buttonPress(button: PttButton, event: KeyEvent?, keyIdentifier: HardwareKeyIdentifier?): KeyInputResult {
        if (!addingButton && running) {
            if (notifyCallbacksForResult(pressCallbacks) { c -> c.onButtonPressed(button, event, 0, PttButtonSubtype.Ptt1, keyIdentifier) }) {
                return KeyInputResult.HANDLED
            }
        }
        return KeyInputResult.NOT_HANDLED
    }

    /**
     * A release is HANDLED when a callback accepts it or when the backstack holds a handled press.
     * That way the key-up of a consumed key-down is also consumed.
     */
    override fun buttonRelease(button: PttButton, event: KeyEvent?, keyIdentifier: HardwareKeyIdentifier?): KeyInputResult {
        if (!addingButton && running) {
            if (!notifyCallbacksForResult(pressCallbacks) { c -> c.onButtonReleased(button, event, 0, PttButtonSubtype.Ptt1, keyIdentifier) }
                && !backstack.hasHandledPress()) {
                return KeyInputResult.NOT_HANDLED
            }
            return KeyInputResult.HANDLED
        }
        return KeyInputResult.NOT_HANDLED
    }

    private fun notifyButtonPressed(button: PttButton, accessoryButton: Int, subtype: PttButtonSubtype, keyIdentifier: HardwareKeyIdentifier?) {
        notifyCallbacks(pressCallbacks) { c -> c.onButtonPressed(button, null, accessoryButton, subtype, keyIdentifier) }
    }

    /**
     * A headset release clears any pending down in both filters before callbacks are told.
     */
    private fun notifyButtonReleased(button: PttButton, accessoryButton: Int, subtype: PttButtonSubtype, keyIdentifier: HardwareKeyIdentifier?) {
        if (button is HeadsetPttButton) {
            resetHeadset()
        }
        notifyCallbacks(pressCallbacks) { c -> c.onButtonReleased(button, null, accessoryButton, subtype, keyIdentifier) }
    }

    /**
     * The backstack is cleared outside the lock; the rest runs under it. Clearing the creation
     * callbacks ends adding mode.
     */
    private fun resetState() {
        backstack.clear()
        synchronized(this) {
            creationCallbacks.clear()
            addButtonTimer.stop()
            addReleaseTimer.stop()
            updateForegroundSubscription()
            startMediaSession()
        }
    }

    private fun cancelSppWait() {
        sppWaitTimer.stop()
    }

    private fun getForegroundTracker(): ForegroundActivityTracker {
        return foregroundTrackerProvider.get()
    }

    /**
     * Decided in priority order: an active SDK headset handler means false, adding mode means
     * true, no press callbacks means false, and otherwise pttButtons decides by foreground mode.
     */
    private fun needsMediaSession(): Boolean {
        val sdkHelper = sdkHelperProvider.get()
        if (sdkHelper != null && sdkHelper.getHeadsetHandlerActive()) {
            return false
        }
        if (creationCallbacks.isNotEmpty()) {
            return true
        }
        if (pressCallbacks.isEmpty()) {
            return false
        }
        return if (getForegroundTracker().foregroundMode === ForegroundMode.Foreground)
            pttButtons.getNeedsMediaSessionInForeground()
        else
            pttButtons.getNeedsMediaSessionInBackground()
    }

    /**
     * Durations are in milliseconds, compared against time.getTickCount(). HEADSET_KEY_CODES lists
     * the keys that take the delayed, timer-based adding path.
     */
    companion object {
        private const val HEADSET_IGNORE_WINDOW_MS = 1000L
        private const val ADD_BUTTON_DELAY_MS = 400L
        private const val SPP_WAIT_MS = 300L
        private const val ADD_RELEASE_TIMEOUT_MS = 1500L
        private const val UNUSED_DELAY_MS = 1000L
        private val HEADSET_KEY_CODES = arrayOf(PttButtonUtils.wiredHeadsetKey, PttButtonUtils.usbHeadsetKey)
        private const val MODE_PLACEHOLDER = "%MODE%"
        private const val STATUS_PLACEHOLDER = "%STATUS%"
    }
}
