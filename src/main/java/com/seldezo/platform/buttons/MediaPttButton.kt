/*
 * Represents a PTT button driven by media key events, with its connection reported by a Bluetooth
 * audio accessory monitor. The monitor is built on first read from the audio manager's Bluetooth
 * audio and cached in bluetoothMonitor, so the audio manager is not resolved until something asks
 * for the monitor. match extends the base matching so two media buttons also match when their
 * normalized key codes are equal. create rebuilds a button from JSON with its type fixed to Media
 * and returns null when fields are missing or mistyped.
 */
package com.seldezo.platform.buttons

import android.view.KeyEvent
import com.seldezo.audio.AudioManager
import com.seldezo.config.Config
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.localization.LanguageManager
import com.seldezo.pttbuttons.BluetoothAudioAccessoryConnectionMonitor
import com.seldezo.pttbuttons.ConnectedPttButton
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonMode
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.pttbuttons.PttButtonUtils
import com.seldezo.pttbuttons.PttConnectionMonitor
import dagger.Lazy
import org.json.JSONException
import org.json.JSONObject

/**
 * A PTT button driven by media key events.
 */
class MediaPttButton(
    id: String?,
    name: String?,
    mode: PttButtonMode,
    handleInBackground: Boolean,
    diagnosticsProvider: Lazy<Diagnostics>,
    audioManagerProvider: Lazy<AudioManager>,
    blueParrottSdkConnection: Lazy<BlueParrottSdkConnection>,
    config: Config,
    languageManager: LanguageManager,
    logger: Logger,
) : LockablePttButton(
    id,
    name,
    mode,
    PttButtonType.Media,
    handleInBackground,
    diagnosticsProvider,
    audioManagerProvider,
    blueParrottSdkConnection,
    config,
    languageManager,
    logger,
), ConnectedPttButton {

    /**
     * Each !! throws if that inherited property is null; also(::copy) then moves the rest of this
     * button's state into the new instance before it is returned.
     */
    override fun clone(): PttButton =
        MediaPttButton(
            id,
            name,
            mode!!,
            shouldHandleInBackground,
            diagnostics!!,
            audioManager!!,
            bluetoothConnection!!,
            config!!,
            languageManager!!,
            logger!!,
        ).also(::copy)

    override fun equals(other: Any?): Boolean = other is MediaPttButton && super.equals(other)

    override val isAvailable: Boolean
        get() = false

    /**
     * The first read creates the monitor and stores it; later reads return the same instance.
     */
    override val monitor: PttConnectionMonitor
        get() =
            bluetoothMonitor
                ?: BluetoothAudioAccessoryConnectionMonitor(audioManager.get().onGetBluetoothAudio()).also {
                    bluetoothMonitor = it
                }

    override val needsActivityKeyEvents: Boolean
        get() = keyCode != KeyEvent.KEYCODE_UNKNOWN
    override val needsMediaSessionInBackground: Boolean
        get() = shouldHandleInBackground
    override val needsMediaSessionInForeground: Boolean
        get() = true

    override val isRemovable: Boolean
        get() = !isHeadsetButton

    override val isCompareNameAsId: Boolean
        get() = true
    override fun isBackgroundCapable(): Boolean = true

    override fun match(other: PttButton?): Boolean {
        // The base match is tried first; the key-code comparison only widens it for two media
        // buttons.
        if (super.match(other)) {
            return true
        }
        // Two different raw key codes that normalizeMediaPttKey maps to the same value count as
        // matching.
        return other is MediaPttButton && PttButtonUtils.normalizeMediaPttKey(keyCode) == PttButtonUtils.normalizeMediaPttKey(other.keyCode)
    }

    /**
     * Stays null until monitor is first read.
     */
    private var bluetoothMonitor: PttConnectionMonitor? = null

    override fun supportsButtonContacts(): Boolean = true

    companion object {
        @JvmStatic
        fun create(
            json: JSONObject?,
            diagnosticsProvider: Lazy<Diagnostics>,
            audioManagerProvider: Lazy<AudioManager>,
            blueParrottSdkConnection: Lazy<BlueParrottSdkConnection>,
            config: Config,
            languageManager: LanguageManager,
            logger: Logger,
        ): MediaPttButton? {
            if (json == null) {
                return null
            }
            return try {
                // No "type" key is read because the constructor always passes PttButtonType.Media.
                val result =
                    MediaPttButton(
                        json.getString("id"),
                        json.getString("name"),
                        PttButtonMode.fromInt(json.getInt("mode")),
                        json.getBoolean("handleInBackground"),
                        diagnosticsProvider,
                        audioManagerProvider,
                        blueParrottSdkConnection,
                        config,
                        languageManager,
                        logger,
                    )

                result.loadButtonContacts(json)
                result
            } catch (_: JSONException) {
                null
            }
        }
    }
}
