/*
 * Ties the recent-talkers overlay button's state to Config rather than to the button itself.
 * isEnabled, mode and isHeadsetButton read overlay entries from config, and setting mode writes
 * back to config, so instances that share a config also share one mode. The constructor's
 * defaultMode applies only while no local or server overlay mode entry exists. clone passes the
 * current effective mode in as the new button's default.
 */
package com.seldezo.platform.buttons

import com.seldezo.audio.AudioManager
import com.seldezo.client.core.PttButtonImpl
import com.seldezo.config.Config
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.localization.LanguageManager
import com.seldezo.pttbuttons.PttButtonMode
import com.seldezo.pttbuttons.PttButtonType
import dagger.Lazy

/**
 * Class to track and connect status of the Recent Talkers overlay button
 */
class OverlayPttButton(
    id: String,
    name: String,
    val defaultMode: PttButtonMode,
    diagnosticsProvider: Lazy<Diagnostics>,
    audioManagerProvider: Lazy<AudioManager>,
    val config: Config,
    val languageManager: LanguageManager,
    blueParrottSdkConnection: Lazy<BlueParrottSdkConnection>,
    logger: Logger,
) : LockablePttButton(
    id,
    name,
    defaultMode,
    PttButtonType.RecentOverlay,
    true,
    diagnosticsProvider,
    audioManagerProvider,
    blueParrottSdkConnection,
    config,
    languageManager,
    logger,
) {
    override val isEnabled: Boolean
        get() = config.recentOverlay.value

    /**
     * Unlike the other buttons, this is a settable field that starts false.
     */
    override var isRemovable: Boolean = false
    /**
     * A null id or name becomes an empty string; mode here goes through the config-backed getter,
     * so the clone's default is the mode currently in effect.
     */
    override fun clone(): PttButtonImpl =
        OverlayPttButton(
            id = id ?: "",
            name = name ?: "",
            defaultMode = mode!!,
            diagnosticsProvider = diagnostics!!,
            audioManagerProvider = audioManager!!,
            config = config,
            languageManager = languageManager,
            blueParrottSdkConnection = bluetoothConnection!!,
            logger = logger!!,
        ).also { copy(it) }

    override val isAvailable: Boolean
        get() = false

    override fun supportsButtonContacts(): Boolean = false

    override val isCompareNameAsId: Boolean
        get() = true
    override fun isBackgroundCapable(): Boolean = true

    override val displayName: String
        get() = languageManager.optString("advanced_ptt_button_overlays")

    override var mode: PttButtonMode
        get() {
            val modeOption = config.overlayMode
            // A stored value counts only if a local or server entry exists. With neither entry
            // present, the constructor's defaultMode is returned.
            return if (modeOption.localEntryExists || modeOption.serverEntryExists) {
                PttButtonMode.fromInt(modeOption.value)
            } else {
                defaultMode
            }
        }
        set(value) {
            // Stores the integer form, which the getter turns back into a mode with fromInt.
            config.overlayMode.value = value.toInt()
        }

    /**
     * Whether this counts as a headset button depends only on whether the server supplied a
     * recentOverlay entry.
     */
    override val isHeadsetButton: Boolean
        get() = config.recentOverlay.serverEntryExists

}
