package com.seldezo.platform.input

import android.content.Context
import android.view.KeyEvent
import com.seldezo.audio.AudioManager
import com.seldezo.config.Config
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.crypto.Crypto
import com.seldezo.localization.LanguageManager
import com.seldezo.platform.buttons.HardwarePttButton
import com.seldezo.platform.buttons.HeadsetPttButton
import com.seldezo.platform.buttons.LockablePttButton
import com.seldezo.platform.buttons.MediaPttButton
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonMode
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.pttbuttons.PttButtonUtils
import com.seldezo.pttbuttons.PttButtons
import com.seldezo.pttbuttons.UsbHeadsetModeConfig
import dagger.Lazy
import java.util.Locale

/**
 * Tells which PTT button the given key presses are: a wired or USB headset key, a media key, or
 * any other key of the device.
 */
class PttButtonIdentifier(
    private val context: Context,
    private val presses: Iterable<PttKeyPress>,
    private val diagnostics: Lazy<Diagnostics>,
    private val audioManager: Lazy<AudioManager>,
    private val blueParrott: Lazy<BlueParrottSdkConnection?>,
    private val config: Config,
    private val crypto: Crypto,
    private val languageManager: LanguageManager,
    private val logger: Logger,
) {
    /**
     * The key the presses are about: the last one pressed down, or the last one at all.
     */
    private val keyCode: Int?
        get() = (presses.lastOrNull { it.action == KeyEvent.ACTION_DOWN } ?: presses.lastOrNull())?.keyCode

    /**
     * The mapped button for the key, or null when no button is mapped to it.
     */
    fun findButton(pttButtons: PttButtons): PttButton? {
        val code = keyCode ?: return null
        return when {
            PttButtonUtils.isWiredHeadsetKey(code) -> pttButtons.getHeadsetButton(false)
            PttButtonUtils.isUsbHeadsetKey(code) -> pttButtons.getHeadsetButton(true) ?: pttButtons.getMediaButton(PttButtonUtils.normalizeMediaPttKey(code))
            PttButtonUtils.isMediaKey(code) -> pttButtons.getMediaButton(PttButtonUtils.normalizeMediaPttKey(code))
            else -> pttButtons.getHardwareButton(code)
        }
    }

    /**
     * A new button for the key, or null when there was no key.
     */
    fun createButton(): PttButton? {
        val code = keyCode ?: return null
        val id = crypto.generateUuid()
        @Suppress("UNCHECKED_CAST")
        val sdk = blueParrott as Lazy<BlueParrottSdkConnection>
        val button = when {
            PttButtonUtils.isWiredHeadsetKey(code) || PttButtonUtils.isUsbHeadsetKey(code) -> HeadsetPttButton(
                id, code.toString(), modeForType(PttButtonType.Headset1), PttButtonType.Headset1, true,
                PttButtonUtils.isUsbHeadsetKey(code), diagnostics, audioManager, sdk, context, config, languageManager, logger
            )
            PttButtonUtils.isMediaKey(code) -> MediaPttButton(
                id, PttButtonUtils.normalizeMediaPttKey(code).toString(), modeForType(PttButtonType.Media), true,
                diagnostics, audioManager, sdk, config, languageManager, logger
            )
            else -> HardwarePttButton(
                id, code.toString(), modeForType(PttButtonType.Hardware), true, diagnostics, audioManager, sdk, config, languageManager, logger
            )
        }
        logger.write("(BUTTONS) Identified key $code as ${button.type}")
        return button
    }

    companion object {
        /**
         * The headset type for a headset mode code: 0 hold to talk, 1 toggle, 2 toggle with a
         * double click; any other code gives null.
         */
        @JvmStatic
        fun typeForCode(code: Int): PttButtonType? = when (code) {
            0 -> PttButtonType.Headset1
            1 -> PttButtonType.Headset2
            2 -> PttButtonType.Headset3
            else -> null
        }

        @JvmStatic
        fun modeForType(type: PttButtonType): PttButtonMode = when (type) {
            PttButtonType.Headset2, PttButtonType.Headset3 -> PttButtonMode.TOGGLE
            else -> PttButtonMode.HOLD_TO_TALK
        }

        /**
         * The headset type of a USB headset mode, or null when there is to be no USB headset
         * button.
         */
        @JvmStatic
        fun typeForUsbConfig(mode: UsbHeadsetModeConfig): PttButtonType? = when (mode) {
            UsbHeadsetModeConfig.USB_HEADSET, UsbHeadsetModeConfig.USB_PTT_HEADSET_LEGACY -> PttButtonType.Headset1
            UsbHeadsetModeConfig.USB_PTT_HEADSET -> PttButtonType.Headset2
            UsbHeadsetModeConfig.NOT_SET -> null
        }

        /**
         * The label of a key: the type label for headset and media keys, and the key's name, such
         * as "Camera", for other keys.
         */
        @JvmStatic
        fun getButtonName(button: LockablePttButton, keyCode: Int, languageManager: LanguageManager): String = when {
            PttButtonUtils.isMediaKey(keyCode) -> languageManager.optString("advanced_ptt_button_media")
            else -> {
                val name = KeyEvent.keyCodeToString(keyCode).removePrefix("KEYCODE_")
                if (name.toIntOrNull() != null) {
                    "${languageManager.optString("advanced_ptt_button_hardware")} $name"
                } else {
                    name.split('_').joinToString(" ") { part ->
                        part.lowercase(Locale.ROOT).replaceFirstChar { it.titlecase(Locale.ROOT) }
                    }
                }
            }
        }
    }
}
