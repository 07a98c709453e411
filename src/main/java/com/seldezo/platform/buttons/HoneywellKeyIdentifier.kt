/*
 * Turns a Honeywell audio PTT broadcast intent into a press or release event for a single hardware
 * PTT button. fromIntent ignores every other action, reads the integer state extra, and maps 1 to
 * PRESSED and 0 to RELEASED, both with subtype Ptt1. Any other value gives null, and so does a
 * missing extra, which reads as -1. Both states go through getOrCreateHardwareButton, which looks
 * the button up in PttButtons by a fixed hardware id and builds a new HardwarePttButton only when
 * the lookup gives nothing usable.
 */
package com.seldezo.platform.buttons

import android.content.Intent
import com.seldezo.audio.AudioManager
import com.seldezo.config.Config
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.crypto.Crypto
import com.seldezo.localization.LanguageManager
import com.seldezo.platform.input.AccessoryButtonEventImpl
import com.seldezo.pttbuttons.AccessoryButtonEvent
import com.seldezo.pttbuttons.AccessoryButtonState
import com.seldezo.pttbuttons.PttButtonMode
import com.seldezo.pttbuttons.PttButtonSubtype
import com.seldezo.pttbuttons.PttButtons
import dagger.Lazy

object HoneywellKeyIdentifier {
    /**
     * Used both as the lookup key in PttButtons and, as a string, as the name of a newly created
     * button.
     */
    private const val HARDWARE_BUTTON_ID = 675
    private const val AUDIO_PTT_STATE_EXTRA = "audioPTTState"
    private const val AUDIO_PTT_STATE_PRESSED = 1
    private const val AUDIO_PTT_STATE_RELEASED = 0

    @JvmStatic
    fun fromIntent(
        intent: Intent,
        buttons: PttButtons,
        diagnosticsProvider: Lazy<Diagnostics>,
        audioManagerProvider: Lazy<AudioManager>,
        blueParrottSdkConnectionProvider: Lazy<BlueParrottSdkConnection>,
        config: Config,
        crypto: Crypto,
        languageManager: LanguageManager,
        logger: Logger,
    ): AccessoryButtonEvent? {
        // Returning null lets callers try other identifiers on intents that are not this
        // broadcast.
        if (intent.action != "com.honeywell.intent.action.AUDIO_PTT_STATE_CHANGE") {
            return null
        }
        // The -1 default means an intent without the extra drops to the else branch and yields
        // null.
        return when (intent.getIntExtra(AUDIO_PTT_STATE_EXTRA, -1)) {
            AUDIO_PTT_STATE_PRESSED ->
                AccessoryButtonEventImpl(
                    getOrCreateHardwareButton(
                        buttons,
                        diagnosticsProvider,
                        audioManagerProvider,
                        blueParrottSdkConnectionProvider,
                        config,
                        crypto,
                        languageManager,
                        logger,
                    ),
                    AccessoryButtonState.PRESSED,
                    PttButtonSubtype.Ptt1,
                )

            AUDIO_PTT_STATE_RELEASED ->
                AccessoryButtonEventImpl(
                    getOrCreateHardwareButton(
                        buttons,
                        diagnosticsProvider,
                        audioManagerProvider,
                        blueParrottSdkConnectionProvider,
                        config,
                        crypto,
                        languageManager,
                        logger,
                    ),
                    AccessoryButtonState.RELEASED,
                    PttButtonSubtype.Ptt1,
                )

            else -> null
        }
    }

    /**
     * The safe cast also treats a registered button of another class as absent. A new button gets
     * a freshly generated UUID from crypto, the hardware id as its name, and hold-to-talk mode.
     */
    private fun getOrCreateHardwareButton(
        buttons: PttButtons,
        diagnosticsProvider: Lazy<Diagnostics>,
        audioManagerProvider: Lazy<AudioManager>,
        blueParrottSdkConnectionProvider: Lazy<BlueParrottSdkConnection>,
        config: Config,
        crypto: Crypto,
        languageManager: LanguageManager,
        logger: Logger,
    ): HardwarePttButton =
        buttons.getHardwareButton(HARDWARE_BUTTON_ID) as? HardwarePttButton
            ?: HardwarePttButton(
                crypto.generateUuid(),
                HARDWARE_BUTTON_ID.toString(),
                PttButtonMode.HOLD_TO_TALK,
                true,
                diagnosticsProvider,
                audioManagerProvider,
                blueParrottSdkConnectionProvider,
                config,
                languageManager,
                logger,
            )
}
