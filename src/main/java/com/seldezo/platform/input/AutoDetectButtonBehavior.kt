package com.seldezo.platform.input

import com.seldezo.audio.AudioManager
import com.seldezo.config.Config
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.emergency.Emergency
import com.seldezo.localization.LanguageManager
import com.seldezo.platform.buttons.HardwarePttButton
import com.seldezo.pttbuttons.HardwareKeyIdentifier
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonAddRemoveAnalytics
import com.seldezo.pttbuttons.PttButtons
import dagger.Lazy
import javax.inject.Inject

/**
 * An unsaved button is mapped the first time it is pressed: any button while no key identifier is
 * active (the fresh button PttButtonReceiver builds for an unknown key, whose release it then
 * finds saved), and only the device keys that the identifier knows while one is; other buttons
 * that are not mapped don't talk.
 */
class AutoDetectButtonBehavior @Inject constructor(
    private val diagnostics: Lazy<Diagnostics>,
    private val audioManager: Lazy<AudioManager>,
    private val blueParrott: Lazy<BlueParrottSdkConnection>,
    private val emergency: Lazy<Emergency>,
    private val pttButtons: PttButtons,
    private val addRemoveAnalytics: Lazy<PttButtonAddRemoveAnalytics>,
    private val config: Config,
    private val languageManager: LanguageManager,
    private val logger: Logger,
) {
    fun handlePress(button: PttButton, keyIdentifier: HardwareKeyIdentifier?): ButtonResult {
        if (pttButtons.getButtonWithId(button.id) != null) return ButtonResult.NOT_HANDLED
        val known = keyIdentifier == null || button is HardwarePttButton &&
            (keyIdentifier.isKeycode(button.keyCode) || keyIdentifier.isSosKeycode(button.keyCode))
        // An SOS key's button is made for the press and not saved (PttButtonReceiver): it goes on.
        if (!known) return if (button is HardwarePttButton && button.isEmergency) ButtonResult.NOT_HANDLED else ButtonResult.IGNORED
        val result = pttButtons.addButton(button)
        logger.write("(BUTTONS) Auto-detected ${button.shortName}: $result")
        addRemoveAnalytics.get().trackPttButtonMapAdded(button, result, "auto")
        return ButtonResult.NOT_HANDLED
    }

    fun handleRelease(button: PttButton, keyIdentifier: HardwareKeyIdentifier?): ButtonResult =
        if (pttButtons.getButtonWithId(button.id) != null || button is HardwarePttButton && button.isEmergency) ButtonResult.NOT_HANDLED else ButtonResult.IGNORED
}
