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
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonMode
import com.seldezo.pttbuttons.PttButtonSubtype
import com.seldezo.pttbuttons.PttButtons
import com.seldezo.util.SystemUtils
import dagger.Lazy
import kotlin.jvm.JvmStatic

/**
 * A utility class for handling key presses involving the hardware Samsung accessory button.
 */
object SamsungKeyIdentifier {
    /** See [isSosButton] */
    private val SOS_KEYCODE = 1079

    private const val REPORT_TYPE_PRESSED = 1
    private const val REPORT_TYPE_RELEASED = 2

    /**
     * Intent extra identifying the key code in a Knox key report.
     */
    private const val KEY_CODE_EXTRA =
        "com.samsung.android.knox.intent.extra.KEY_CODE"

    /**
     * Intent extra identifying the report type for a Knox key press.
     */
    private const val KEY_REPORT_TYPE_EXTRA =
        "com.samsung.android.knox.intent.extra.KEY_REPORT_TYPE"

    /**
     * Checks if the given [button] is a SOS button.
     */
    fun isSosButton(button: HardwarePttButton): Boolean {
        return isSamsungDevice() && button.keyCode == SOS_KEYCODE
    }

    /**
     * Handles the key event for the given [intent] for the Samsung button and returns the
     * corresponding [AccessoryButtonEvent]. If it's not a Samsung button event, null is returned.
     */
    @JvmStatic
    fun identifyEvent(
        intent: Intent,
        buttons: PttButtons,
        diagnosticsProvider: dagger.Lazy<Diagnostics>,
        audioManagerProvider: dagger.Lazy<AudioManager>,
        blueParrottSdkConnectionProvider: Lazy<BlueParrottSdkConnection> ,
        config: Config,
        crypto: Crypto,
        languageManager: LanguageManager,
        logger: Logger,
    ): AccessoryButtonEvent? {
        // Broadcast action intent identifying a Knox key report
        if (!isSamsungDevice() || intent.action != "com.samsung.android.knox.intent.action.HARD_KEY_REPORT") {
            return null
        }

        val keyCode = intent.getIntExtra(KEY_CODE_EXTRA, -1)
        if (keyCode == -1) {
            return null
        }

        val state = when (intent.getIntExtra(KEY_REPORT_TYPE_EXTRA, -1)) {
            REPORT_TYPE_PRESSED -> AccessoryButtonState.PRESSED
            REPORT_TYPE_RELEASED -> AccessoryButtonState.RELEASED
            else -> return null
        }

        val button = getOrCreateButton(
           buttons,
           keyCode,
           diagnosticsProvider,
           audioManagerProvider,
           blueParrottSdkConnectionProvider,
           config,
           crypto,
           languageManager,
           logger,
        )

        val subtype = when (keyCode) {
            SOS_KEYCODE -> PttButtonSubtype.Sos
            else -> PttButtonSubtype.Ptt1
        }

        return AccessoryButtonEventImpl(button, state, subtype)
    }

    /**
     * Returns the HardwarePttButton matching the given [keycode]. If a button does not already
     * exist for the given keycode, one is created and returned.
     */
    private fun getOrCreateButton(
        buttons: PttButtons,
        keycode: Int,
        diagnosticsProvider: dagger.Lazy<Diagnostics>,
        audioManagerProvider: dagger.Lazy<AudioManager>,
        blueParrottSdkConnectionProvider: Lazy<BlueParrottSdkConnection>,
        config: Config,
        crypto: Crypto,
        languageManager: LanguageManager,
        logger: Logger,
    ): PttButton {
        var button = buttons.getHardwareButton(keycode)
        if (button == null) {
            button = HardwarePttButton(
                crypto.generateUuid(),
                keycode.toString(),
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
        return button
    }

    /** True if the current device is manufactured by Samsung. */
    private fun isSamsungDevice(): Boolean = SystemUtils.getManufacturer().lowercase() == "samsung"
}
