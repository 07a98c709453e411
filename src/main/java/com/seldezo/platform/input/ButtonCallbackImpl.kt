/*
 * Routes button presses and releases through a fixed chain of behaviors, and registers newly
 * identified buttons. A press goes through duplicate, auto-detect, emergency, background, replay
 * and then PTT handling, and the first step that ignores or handles it decides the return value. A
 * release follows the same order, but with fewer stopping cases. Buttons that are not
 * PttButtonImpl are rejected with false. Adding a button keeps its prior mode, and for hardware
 * buttons it recomputes the emergency-only flag, combining it with any button already registered
 * on the same key code.
 */
package com.seldezo.platform.input

import android.view.KeyEvent
import com.seldezo.analytics.PttErrorAnalytics
import com.seldezo.audio.AudioManager
import com.seldezo.client.contacts.ChannelImpl
import com.seldezo.client.core.PttButtonImpl
import com.seldezo.client.core.SeldezoClient
import com.seldezo.config.Config
import com.seldezo.core.Alerter
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.localization.LanguageManager
import com.seldezo.platform.buttons.BuiltinEmergencyButton
import com.seldezo.platform.buttons.HardwarePttButton
import com.seldezo.platform.buttons.HeadsetPttButton
import com.seldezo.pttbuttons.HardwareKeyIdentifier
import com.seldezo.pttbuttons.KeyInputResult
import com.seldezo.pttbuttons.PttAddButtonResult
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonAddRemoveAnalytics
import com.seldezo.pttbuttons.PttButtonCreationCallback
import com.seldezo.pttbuttons.PttButtonPressCallback
import com.seldezo.pttbuttons.PttButtonSubtype
import com.seldezo.pttbuttons.PttButtons
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Provider

class ButtonCallbackImpl @Inject constructor(
    private val pttAnalytics: PttErrorAnalytics,
    private val alerterProvider: Lazy<Alerter>,
    private val duplicateBehavior: DuplicateBehavior,
    private val diagnosticsProvider: Lazy<Diagnostics>,
    private val audioManagerProvider: Lazy<AudioManager>,
    private val blueParrottSdkProvider: Lazy<BlueParrottSdkConnection>,
    private val pttAddRemoveAnalytics: Lazy<PttButtonAddRemoveAnalytics>,
    private val autoDetectBehavior: AutoDetectButtonBehavior,
    private val logger: Logger,
    private val pttButtons: PttButtons,
    private val seldezoClientProvider: Provider<SeldezoClient>,
    private val emergencyBehavior: EmergencyBehavior,
    private val backgroundBehavior: BackgroundBehavior,
    private val replayBehavior: ReplayBehavior,
    private val pttBehavior: PttBehavior,
    private val config: Config,
    private val languageManager: LanguageManager
) : PttButtonPressCallback, PttButtonCreationCallback {

    override fun onButtonPressed(button: PttButton,
                                 event: KeyEvent?,
                                 accessoryButton: Int,
                                 subtype: PttButtonSubtype,
                                 keyIdentifier: HardwareKeyIdentifier?): Boolean {
        // Any other PttButton type returns false with nothing logged.
        if (button is PttButtonImpl) {
            val entryButton = button.shortName
            val entryType = button.type
            val entryMode = button.mode
            val entryAction = event?.action
            val entryKeyCode = event?.keyCode
            val entryRepeatCount = event?.repeatCount
            val entrySource = event?.source
            val hasKeyIdentifier = keyIdentifier != null
            logger.writeDiagnostic("(BUTTONS) Press start button=$entryButton type=$entryType mode=$entryMode subtype=$subtype accessoryButton=$accessoryButton action=$entryAction keyCode=$entryKeyCode repeat=$entryRepeatCount source=$entrySource keyIdentifier=$hasKeyIdentifier")
            logger.write("(BUTTONS) Button press for ${button.shortName}")
            // Recorded before any filtering, so presses later dropped as duplicates or by
            // auto-detect rules are still counted.
            pttAnalytics.onPttDown(button)
            // A null event is passed as a flag, marking a press that arrived without a KeyEvent.
            if (duplicateBehavior.handlePress(button, event == null, keyIdentifier) == ButtonResult.IGNORED) {
                logger.writeDiagnostic("(BUTTONS) Ignoring press as a duplicate button=${button.shortName}")
                return false
            }
            if (autoDetectBehavior.handlePress(button, keyIdentifier) == ButtonResult.IGNORED) {
                logger.writeDiagnostic("(BUTTONS) Ignoring press due to auto-detect rules button=${button.shortName}")
                return false
            }
            // Emergency handling runs before the background check, so it can act even in cases the
            // background behavior would ignore.
            when (emergencyBehavior.handlePress(button, subtype, accessoryButton, keyIdentifier, event == null)) {
                ButtonResult.HANDLED -> {
                    logger.writeDiagnostic("(BUTTONS) Handled press as an emergency button button=${button.shortName}")
                    return true
                }
                // Unlike the other ignore cases, an ignored emergency press alerts an error and
                // still returns true, so the press counts as consumed.
                ButtonResult.IGNORED -> {
                    reportError()
                    logger.writeDiagnostic("(BUTTONS) Emergency button press ignored button=${button.shortName}")
                    return true
                }
                else -> { /* continue */ }
            }
            // Returns false here, so the press is reported as unhandled rather than consumed.
            if (backgroundBehavior.handlePress(button) == ButtonResult.IGNORED) {
                logger.writeDiagnostic("(BUTTONS) Ignoring press while in background state button=${button.shortName}")
                return false
            }
            // Replay reports a KeyInputResult, not a ButtonResult; only HANDLED stops the chain.
            if (replayBehavior.handlePress(button, accessoryButton) == KeyInputResult.HANDLED) {
                logger.writeDiagnostic("(BUTTONS) Handled press as replay action button=${button.shortName}")
                return true
            }
            // Any result other than HANDLED, MIC_NOT_AVAILABLE or ERROR falls through to the
            // unmatched case below.
            when (pttBehavior.onPress(button, event, accessoryButton)) {
                ButtonResult.HANDLED -> {
                    logger.writeDiagnostic("(BUTTONS) Handled press as PTT button=${button.shortName}")
                    return true
                }
                // The user is alerted and the error recorded, yet false is returned; an ERROR
                // result instead returns true.
                ButtonResult.MIC_NOT_AVAILABLE -> {
                    alerterProvider.get().onPttPressWithNoMicrophone()
                    pttAnalytics.onMessageOutError(null, button.type, null)
                    logger.writeDiagnostic("(BUTTONS) Ignoring press because microphone is unavailable button=${button.shortName}")
                    return false
                }
                ButtonResult.ERROR -> {
                    reportError()
                    logger.writeDiagnostic("(BUTTONS) Press generated error button=${button.shortName}")
                    return true
                }
                else -> {
                    /* continue */
                }
            }
            // Reached only when no behavior handled or rejected the press.
            logger.writeDiagnostic("(BUTTONS) Ignoring press because no matching action was found button=${button.shortName}")
            return false
        } else {
            return false
        }
    }

    /**
     * Shared by press and release paths; it raises a generic error alert with no detail.
     */
    private fun reportError() {
        alerterProvider.get().onError(null)
    }

    /**
     * Mirrors onButtonPressed, without the onPttDown analytics and with fewer stopping cases in
     * the emergency and PTT steps.
     */
    override fun onButtonReleased(button: PttButton,
                                  event: KeyEvent?,
                                  accessoryButton: Int,
                                  subtype: PttButtonSubtype,
                                  keyIdentifier: HardwareKeyIdentifier?): Boolean {
        if (button is PttButtonImpl) {
            val entryButton = button.shortName
            val entryType = button.type
            val entryMode = button.mode
            val entryAction = event?.action
            val entryKeyCode = event?.keyCode
            val entryRepeatCount = event?.repeatCount
            val entrySource = event?.source
            val hasKeyIdentifier = keyIdentifier != null
            logger.writeDiagnostic("(BUTTONS) Release start button=$entryButton type=$entryType mode=$entryMode subtype=$subtype accessoryButton=$accessoryButton action=$entryAction keyCode=$entryKeyCode repeat=$entryRepeatCount source=$entrySource keyIdentifier=$hasKeyIdentifier")
            logger.write("(BUTTONS) Button release for ${button.shortName}")
            if (duplicateBehavior.handleRelease(button, event == null, keyIdentifier) == ButtonResult.IGNORED) {
                logger.writeDiagnostic("(BUTTONS) Ignoring release as a duplicate button=${button.shortName}")
                return false
            }
            if (autoDetectBehavior.handleRelease(button, keyIdentifier) == ButtonResult.IGNORED) {
                logger.writeDiagnostic("(BUTTONS) Ignoring release due to auto-detect rules button=${button.shortName}")
                return false
            }
            // Only HANDLED stops here; unlike the press path there is no ignored branch, and no
            // missing-event flag is passed.
            when (emergencyBehavior.handleRelease(button, subtype, accessoryButton, keyIdentifier)) {
                ButtonResult.HANDLED -> {
                    logger.writeDiagnostic("(BUTTONS) Handled release as an emergency button button=${button.shortName}")
                    return true
                }
                else -> { /* continue */ }
            }
            if (backgroundBehavior.handleRelease(button) == ButtonResult.IGNORED) {
                logger.writeDiagnostic("(BUTTONS) Ignoring release while in background state button=${button.shortName}")
                return false
            }
            if (replayBehavior.handleRelease(button, accessoryButton) == KeyInputResult.HANDLED) {
                logger.writeDiagnostic("(BUTTONS) Handled release as replay action button=${button.shortName}")
                return true
            }
            when (pttBehavior.onRelease(button, event, accessoryButton)) {
                ButtonResult.HANDLED -> {
                    logger.writeDiagnostic("(BUTTONS) Handled release as PTT button=${button.shortName}")
                    return true
                }
                ButtonResult.ERROR -> {
                    reportError()
                    logger.writeDiagnostic("(BUTTONS) Release generated an error button=${button.shortName}")
                    return true
                }
                // Records the error but raises no alert, unlike the press path, then falls through
                // to the unmatched log and returns false.
                ButtonResult.MIC_NOT_AVAILABLE -> {
                    pttAnalytics.onMessageOutError(null, button.type, null)
                    logger.writeDiagnostic("(BUTTONS) Mic unavailable during button release button=${button.shortName}")
                }
                else -> { /* continue */ }
            }
            logger.writeDiagnostic("(BUTTONS) Ignoring release because no matching action was found button=${button.shortName}")
            return false
        } else {
            return false
        }
    }

    /**
     * Returns true when the button was registered, meaning any result except ADD_FAILED, and false
     * otherwise.
     */
    override fun onNewPttButtonIdentified(button: PttButton, keyIdentifier: HardwareKeyIdentifier?): Boolean {
        if (button is PttButtonImpl) {
            val shortName = button.shortName
            val type = button.type
            val mode = button.mode
            val hasKeyIdentifier = keyIdentifier != null
            logger.writeDiagnostic("(BUTTONS) Add button start shortName=$shortName type=$type mode=$mode keyIdentifier=$hasKeyIdentifier")
            (button as? HeadsetPttButton)?.run {
                val existing = pttButtons.getHeadsetButton(usb)
                if ((existing as? HeadsetPttButton)?.isHeadsetButton == true) {
                    logger.writeDiagnostic("(BUTTONS) Failed to add headset button because an existing headset is locked usb=$usb shortName=${button.shortName}")
                    return false
                }
            }
            val usingHardwareButton = button is HardwarePttButton
            // Looked up before addButton, so it reflects what was registered for this key code
            // before the add.
            val existingHardwareButton = if (button is HardwarePttButton) pttButtons.getHardwareButton(button.keyCode) as? HardwarePttButton else null
            val modeBeforeAdd = button.mode
            val res = pttButtons.addButton(button)
            logger.writeDiagnostic("(BUTTONS) Add button result=$res shortName=${button.shortName}")
            // Tracked for every attempt, including failed ones, always with the "manual" source.
            pttAddRemoveAnalytics.get().trackPttButtonMapAdded(button, res, "manual")
            // Restores the mode the button had before addButton, undoing any change the add made
            // to it.
            button.mode = modeBeforeAdd
            if (usingHardwareButton) {
                // The new button counts as emergency-only when BuiltinEmergencyButton.create
                // returns non-null; the emergency channel is passed as null if it is not a
                // ChannelImpl.
                val newHardwareEmergencyOnly = BuiltinEmergencyButton.create(button,
                    seldezoClientProvider.get()?.emergency?.emergencyChannel as? ChannelImpl,
                    keyIdentifier,
                    diagnosticsProvider,
                    audioManagerProvider,
                    blueParrottSdkProvider,
                    config,
                    languageManager,
                    logger) != null
                // With an existing hardware button, both have to be emergency-only
                (button as HardwarePttButton).isEmergencyOnly = if (existingHardwareButton == null) {
                    newHardwareEmergencyOnly
                } else {
                    // For example, an existing true with a new false gives false, and an existing
                    // false with a new true also gives false.
                    existingHardwareButton.isEmergencyOnly && newHardwareEmergencyOnly
                }
                logger.writeDiagnostic("(BUTTONS) Add hardware button emergencyComputed=$newHardwareEmergencyOnly emergencyOnly=${button.isEmergencyOnly} hadExistingHardware=${existingHardwareButton != null} shortName=${button.shortName}")
            }
            // The emergency flag above is set even when the add failed; only the returned value
            // reflects failure.
            val success = res != PttAddButtonResult.ADD_FAILED
            logger.writeDiagnostic("(BUTTONS) Finished add button flow success=$success shortName=${button.shortName}")
            return success
        } else {
            return false
        }
    }
}
