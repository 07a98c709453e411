/*
 * Wraps an existing HardwarePttButton as an emergency-capable button by passing its id, name, mode
 * and background flag to the superclass. The companion's create builds one only when the button is
 * recognized as an emergency key and a channel exists that is not listen-only, and otherwise
 * returns null. Recognition first trusts the button's own emergency flag, then a supplied key
 * identifier, and falls back to the per-vendor identifiers only when no key identifier is given.
 */
package com.seldezo.platform.buttons

import com.seldezo.audio.AudioManager
import com.seldezo.config.Config
import com.seldezo.contacts.Channel
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.localization.LanguageManager
import com.seldezo.pttbuttons.HardwareKeyIdentifier
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonType

class BuiltinEmergencyButton(
    private val hardwareButton: HardwarePttButton,
    diagnosticsProvider: dagger.Lazy<Diagnostics>,
    audioManagerProvider: dagger.Lazy<AudioManager>,
    blueParrottSdkConnectionProvider: dagger.Lazy<BlueParrottSdkConnection>,
    config: Config,
    languageManager: LanguageManager,
    logger: Logger
) : HardwarePttButton(
    hardwareButton.id,
    hardwareButton.name,
    hardwareButton.mode,
    hardwareButton.handleInBackground,
    diagnosticsProvider,
    audioManagerProvider,
    blueParrottSdkConnectionProvider,
    config,
    languageManager,
    logger
) {
    override val canStartEmergency: Boolean = true
    override val type: PttButtonType = PttButtonType.Emergency

    /**
     * Returns the original wrapped instance rather than this wrapper.
     */
    fun getHardwareButton(): HardwarePttButton {
        return hardwareButton
    }

    /**
     * Both sides must be BuiltinEmergencyButton, so a wrapper never equals a plain
     * HardwarePttButton, even one with the same fields.
     */
    override fun equals(other: Any?): Boolean {
        if (other is BuiltinEmergencyButton) {
            return super.equals(other)
        }

        return false
    }

    /**
     * Only accessory button index 0 is handled on key down, and every other index returns false.
     */
    override fun handlesKeyDown(accessoryButton: Int): Boolean {
        return accessoryButton == 0
    }

    override val isHeadsetButton: Boolean
        get() = true

    override fun isEmergencyButtonIndex(index: Int): Boolean {
        return index == 0
    }

    companion object {
        @JvmStatic
        fun create(
            pttButton: PttButton?,
            emergencyChannel: Channel?,
            keyIdentifier: HardwareKeyIdentifier?,
            diagnosticsProvider: dagger.Lazy<Diagnostics>,
            audioManagerProvider: dagger.Lazy<AudioManager>,
            blueParrottSdkConnectionProvider: dagger.Lazy<BlueParrottSdkConnection>,
            config: Config,
            languageManager: LanguageManager,
            logger: Logger
        ): BuiltinEmergencyButton? {
            // All conditions must hold, so a non-hardware button, a null channel or a listen-only
            // channel gives null even for a recognized emergency key.
            if (pttButton is HardwarePttButton && emergencyChannel != null && !emergencyChannel.optionListenOnly && isEmergencyButton(
                    pttButton,
                    keyIdentifier
                )
            ) {
                return BuiltinEmergencyButton(
                    pttButton,
                    diagnosticsProvider,
                    audioManagerProvider,
                    blueParrottSdkConnectionProvider,
                    config,
                    languageManager,
                    logger
                )
            }

            return null
        }

        @JvmStatic
        fun isEmergencyButton(pttButton: HardwarePttButton?, keyIdentifier: HardwareKeyIdentifier?): Boolean {
            if (pttButton == null) {
                return false
            }

            if (pttButton.isEmergency()) {
                return true
            }

            // When a key identifier is given, its answer is final. For example, if isSosKeycode
            // returns false for key code 5001 on an S700A device, the Boxchip check below is never
            // reached.
            if (keyIdentifier != null) {
                return keyIdentifier.isSosKeycode(pttButton.keyCode)
            }

            // Stops at the first vendor identifier that matches.
            return (isKyoceraButton(pttButton)
                    || isSeldezoButton(pttButton)
                    || isBoxchipButton(pttButton)
                    || isSamsungButton(pttButton))
        }

        private fun isKyoceraButton(pttButton: HardwarePttButton): Boolean {
            return KyoceraKeyIdentifier.isSosKey(pttButton)
        }

        private fun isSamsungButton(pttButton: HardwarePttButton): Boolean {
            return SamsungKeyIdentifier.isSosButton(pttButton)
        }

        private fun isSeldezoButton(pttButton: HardwarePttButton): Boolean {
            return SeldezoKeyIdentifier.isEmergencyButton(pttButton)
        }

        private fun isBoxchipButton(pttButton: HardwarePttButton): Boolean {
            return BoxchipKeyIdentifier.isPttKey(pttButton)
        }
    }
}
