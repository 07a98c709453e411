package com.seldezo.platform.input

import com.seldezo.audio.AudioManager
import com.seldezo.config.Config
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.emergency.Emergency
import com.seldezo.emergency.EmergencyButtonType
import com.seldezo.localization.LanguageManager
import com.seldezo.platform.buttons.HardwarePttButton
import com.seldezo.pttbus.PttBus
import com.seldezo.pttbuttons.HardwareKeyIdentifier
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonSubtype
import dagger.Lazy
import javax.inject.Inject

/**
 * The SOS button of a phone or an accessory: a press starts the emergency countdown, a release
 * before it ends cancels it. A press while there is no emergency channel is an error.
 */
class EmergencyBehavior @Inject constructor(
    private val diagnostics: Lazy<Diagnostics>,
    private val audioManager: Lazy<AudioManager>,
    private val blueParrott: Lazy<BlueParrottSdkConnection>,
    private val emergency: Lazy<Emergency>,
    private val config: Config,
    private val pttBus: PttBus,
    private val languageManager: LanguageManager,
    private val logger: Logger,
) {
    fun handlePress(
        button: PttButton,
        subtype: PttButtonSubtype,
        accessoryButton: Int,
        keyIdentifier: HardwareKeyIdentifier?,
        simulated: Boolean,
    ): ButtonResult {
        if (!isEmergencyButton(button, subtype, accessoryButton, keyIdentifier)) return ButtonResult.NOT_HANDLED
        val emergency = emergency.get()
        if (!emergency.hasValidEmergencyChannel()) {
            logger.writeError("(BUTTONS) Emergency button pressed with no emergency channel")
            return ButtonResult.IGNORED
        }
        emergency.onEmergencyButtonDown(EmergencyButtonType.HARDWARE, null, subtype == PttButtonSubtype.Sos)
        return ButtonResult.HANDLED
    }

    fun handleRelease(
        button: PttButton,
        subtype: PttButtonSubtype,
        accessoryButton: Int,
        keyIdentifier: HardwareKeyIdentifier?,
    ): ButtonResult {
        if (!isEmergencyButton(button, subtype, accessoryButton, keyIdentifier)) return ButtonResult.NOT_HANDLED
        emergency.get().onEmergencyButtonUp()
        return ButtonResult.HANDLED
    }

    private fun isEmergencyButton(
        button: PttButton,
        subtype: PttButtonSubtype,
        accessoryButton: Int,
        keyIdentifier: HardwareKeyIdentifier?,
    ): Boolean =
        subtype == PttButtonSubtype.Sos ||
            button.isEmergencyButtonIndex(accessoryButton) ||
            (button is HardwarePttButton && (button.isEmergency || keyIdentifier?.isSosKeycode(button.keyCode) == true))
}
