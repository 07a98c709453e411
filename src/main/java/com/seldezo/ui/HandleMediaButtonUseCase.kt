/*
 * Filters media-button intents and forwards their key events to PttKeyProcessor. It returns false
 * when the action is not ACTION_MEDIA_BUTTON, when the connected Bluetooth audio device name
 * matches a blacklisted name, or when no KeyEvent extra is present. Otherwise it returns true, and
 * only down and up events are passed on.
 */
package com.seldezo.ui

import android.content.Intent
import android.view.KeyEvent
import com.seldezo.audio.AudioManager
import com.seldezo.core.Logger
import com.seldezo.pttbuttons.PttKeyProcessor
import com.seldezo.util.BundleUtils
import javax.inject.Inject
import javax.inject.Provider

public class HandleMediaButtonUseCase @Inject constructor(
    private val logger: Logger,
    private val keyProcessor: PttKeyProcessor,
    private val audioManagerProvider: Provider<AudioManager>
) {
    public fun handleMediaButton(intent: Intent): Boolean {
        val action = intent.action
        // Only the extras' keys are logged, not their values.
        val extras = intent.extras?.keySet()?.joinToString()
        logger.writeDiagnostic("(BUTTONS) Media button intent received action=$action extras=$extras")
        if (Intent.ACTION_MEDIA_BUTTON != intent.action) return false

        val bluetoothAudio = audioManagerProvider.get().bluetoothAudio
        val deviceName = bluetoothAudio?.deviceName
        blacklistedDevices.forEach {
            // Case-insensitive substring match: a device named "my voxear set" matches "Voxear". A
            // null name never matches.
            if (deviceName?.contains(it, ignoreCase = true) == true) {
                logger.write("(BUTTONS) Media button receiver ignoring the event as $deviceName is a blacklisted device")
                return false
            }
        }

        val keyEvent = BundleUtils.getParcelableExtra(intent, Intent.EXTRA_KEY_EVENT, KeyEvent::class.java)
            ?: return false

        logger.write("(BUTTONS) Media button receiver event $keyEvent")
        val keyAction = keyEvent.action
        if (keyAction != KeyEvent.ACTION_DOWN && keyAction != KeyEvent.ACTION_UP) {
            logger.writeDiagnostic("(BUTTONS) Media button event dropped due to unsupported action=$keyAction keyCode=${keyEvent.keyCode}")
            // Other actions still return true, as handled, but are not forwarded.
            return true
        } else {
            logger.writeDiagnostic("(BUTTONS) Forwarding media button event to PttKeyProcessor action=$keyAction keyCode=${keyEvent.keyCode}")
            keyProcessor.onKeyEvent(keyEvent)
            return true
        }
    }

    public companion object {
        public val blacklistedDevices: List<String> =
            listOf("B02PTT", "Voxear")
    }
}
