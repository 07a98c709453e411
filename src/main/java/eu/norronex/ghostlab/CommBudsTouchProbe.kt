/*
 * Opens a media session that captures headset and media-key presses, logs each raw key event with
 * running down and up counters, and reports every key release through onEvent. Alongside, it
 * watches system-wide audio playback and audio device changes and logs which Bluetooth outputs are
 * present, so button traffic can be read against the audio state at that moment. start() first
 * tears down any earlier run through stop(), then builds a paused session, activates it and
 * registers the playback and device callbacks. stop() undoes each registration that succeeded and
 * then releases the session.
 */
package eu.norronex.ghostlab

import android.content.Context
import android.content.Intent
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.AudioPlaybackConfiguration
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent

class CommBudsTouchProbe(
    private val context: Context,
    private val onEvent: (String) -> Unit,
) {
    /**
     * Passed to the session and to both AudioManager registrations, so all their callbacks run on
     * the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var session: MediaSession? = null
    /**
     * These flags record whether a registration succeeded, so stop() only unregisters what start()
     * actually registered and can run any number of times.
     */
    private var playbackCallbackRegistered = false
    private var deviceCallbackRegistered = false
    /**
     * Reset on each start(). A held key that auto-repeats three times logs down=1 and up=1,
     * because only the first press is counted.
     */
    private var observedRawDown = 0
    private var observedRawUp = 0

    private val playbackCallback = object : AudioManager.AudioPlaybackCallback() {
        override fun onPlaybackConfigChanged(configs: MutableList<AudioPlaybackConfiguration>) {
            // Hands over the list the callback already received, so reportPlayback does not query
            // the AudioManager again.
            reportPlayback("CALLBACK", configs)
        }
    }

    private val deviceCallback = object : AudioDeviceCallback() {
        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) {
            Log.i(TAG, "DEVICE_ADDED types=${addedDevices.joinToString(",") { it.type.toString() }}")
            reportOutputRoute("ADDED")
            reportPlayback("DEVICE_ADDED")
        }

        override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>) {
            Log.i(TAG, "DEVICE_REMOVED types=${removedDevices.joinToString(",") { it.type.toString() }}")
            reportOutputRoute("REMOVED")
            reportPlayback("DEVICE_REMOVED")
        }
    }

    /**
     * Advertises play, pause, toggle, next and previous actions. The paused state uses position 0
     * and speed 0, and the playing state uses speed 1.
     */
    private fun playbackState(media: MediaSession, playing: Boolean) {
        media.setPlaybackState(
            PlaybackState.Builder()
                .setActions(
                    PlaybackState.ACTION_PLAY or PlaybackState.ACTION_PAUSE or PlaybackState.ACTION_PLAY_PAUSE or
                        PlaybackState.ACTION_SKIP_TO_NEXT or PlaybackState.ACTION_SKIP_TO_PREVIOUS,
                )
                .setState(
                    if (playing) PlaybackState.STATE_PLAYING else PlaybackState.STATE_PAUSED,
                    0L,
                    if (playing) 1f else 0f,
                )
                .build(),
        )
    }

    /**
     * Logs nothing while no session is stored, so device callbacks that arrive after stop() stay
     * silent. With no list supplied, it queries the current active playback configurations. A
     * RuntimeException is logged by its class name only.
     */
    private fun reportPlayback(reason: String, supplied: List<AudioPlaybackConfiguration>? = null) {
        if (session == null) return
        try {
            val configs = supplied ?: audioManager.activePlaybackConfigurations
            Log.i(
                TAG,
                "AUDIO reason=$reason systemMusicActive=${audioManager.isMusicActive} " +
                    "visibleActivePlayers=${configs.size} " +
                    "usages=${configs.joinToString(",") { it.audioAttributes.usage.toString() }.ifEmpty { "none" }} " +
                    "mode=${audioManager.mode} scope=SYSTEM_WIDE",
            )
        } catch (error: RuntimeException) {
            Log.w(TAG, "AUDIO_OBSERVE_FAILED ${error.javaClass.simpleName}")
        }
    }

    private fun reportOutputRoute(reason: String) {
        try {
            // Keeps only A2DP, SCO and BLE headset outputs and writes "none" when no such output
            // is present.
            val types = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
                .filter {
                    it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                        it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
                        it.type == AudioDeviceInfo.TYPE_BLE_HEADSET
                }
                .joinToString(",") { it.type.toString() }
                .ifEmpty { "none" }
            Log.i(TAG, "ROUTE reason=$reason bluetoothOutputTypes=$types")
        } catch (error: RuntimeException) {
            Log.w(TAG, "ROUTE_OBSERVE_FAILED ${error.javaClass.simpleName}")
        }
    }

    fun start() {
        // Clears a previous run first, so a second start() neither keeps an older session nor
        // registers the callbacks twice.
        stop()
        observedRawDown = 0
        observedRawUp = 0
        val media = MediaSession(context, "AcmeCommBudsDiagnostic")
        var transferredOwnership = false
        try {
            media.setCallback(object : MediaSession.Callback() {
            override fun onMediaButtonEvent(mediaButtonIntent: Intent): Boolean {
                // Returning false hands intents that are not media buttons, lack a KeyEvent, or
                // carry other key codes back to default handling.
                if (mediaButtonIntent.action != Intent.ACTION_MEDIA_BUTTON) return false
                @Suppress("DEPRECATION")
                val event = mediaButtonIntent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT) ?: return false
                if (!isTestMediaKey(event.keyCode)) return false
                val action = when (event.action) {
                    KeyEvent.ACTION_DOWN -> "DOWN"
                    KeyEvent.ACTION_UP -> "UP"
                    else -> "OTHER"
                }
                if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) observedRawDown += 1
                if (event.action == KeyEvent.ACTION_UP) observedRawUp += 1
                Log.i(
                    TAG,
                    "RAW key=${KeyEvent.keyCodeToString(event.keyCode)} action=$action repeat=${event.repeatCount} " +
                        "down=$observedRawDown up=$observedRawUp systemMusicActive=${audioManager.isMusicActive}",
                )
                // Only releases reach onEvent, so one tap gives exactly one event however often
                // the key repeated.
                if (event.action == KeyEvent.ACTION_UP) {
                    onEvent("${KeyEvent.keyCodeToString(event.keyCode)} | UP")
                }
                // Returning true without calling the superclass keeps the default dispatch to
                // onPlay, onPause and the skip methods from running for these keys.
                return true
            }

            override fun onPlay() {
                Log.i(TAG, "TRANSPORT PLAY (diagnostic only)")
            }

            override fun onPause() {
                Log.i(TAG, "TRANSPORT PAUSE (diagnostic only)")
            }

            override fun onSkipToNext() {
                Log.i(TAG, "TRANSPORT NEXT (diagnostic only)")
            }

            override fun onSkipToPrevious() {
                Log.i(TAG, "TRANSPORT PREVIOUS (diagnostic only)")
            }
        }, handler)
            playbackState(media, playing = false)
            // The session is activated only after its callback and paused state are set. It is
            // stored in session after activation, which lets reportPlayback start logging.
            media.isActive = true
            session = media
            Log.i(TAG, "B3.1 diagnostic session STARTED state=PAUSED")

            try {
                // Each registration is tried on its own. A failure is logged and start() carries
                // on without that callback.
                audioManager.registerAudioPlaybackCallback(playbackCallback, handler)
                playbackCallbackRegistered = true
            } catch (error: RuntimeException) {
                Log.w(TAG, "PLAYBACK_CALLBACK_REGISTER_FAILED ${error.javaClass.simpleName}")
            }
            try {
                audioManager.registerAudioDeviceCallback(deviceCallback, handler)
                deviceCallbackRegistered = true
            } catch (error: RuntimeException) {
                Log.w(TAG, "DEVICE_CALLBACK_REGISTER_FAILED ${error.javaClass.simpleName}")
            }
            reportOutputRoute("START")
            reportPlayback("START")
        } catch (error: Exception) {
            // Once the session is stored, stop() releases it; otherwise it is released here.
            if (session === media) transferredOwnership = true
            // Undoes whichever registrations had already succeeded before the error is rethrown to
            // the caller.
            stop()
            if (!transferredOwnership) {
                media.release()
            }
            throw error
        }
    }

    fun stop() {
        if (playbackCallbackRegistered) {
            // The flag is cleared before unregistering, so a throwing unregister is not attempted
            // again on the next stop().
            playbackCallbackRegistered = false
            try {
                audioManager.unregisterAudioPlaybackCallback(playbackCallback)
            } catch (error: RuntimeException) {
                Log.w(TAG, "PLAYBACK_CALLBACK_UNREGISTER_FAILED ${error.javaClass.simpleName}")
            }
        }
        if (deviceCallbackRegistered) {
            deviceCallbackRegistered = false
            try {
                audioManager.unregisterAudioDeviceCallback(deviceCallback)
            } catch (error: RuntimeException) {
                Log.w(TAG, "DEVICE_CALLBACK_UNREGISTER_FAILED ${error.javaClass.simpleName}")
            }
        }
        // Callbacks are always handled first, even when no session exists. The session is then
        // deactivated, detached from its callback and released, in that order.
        val current = session ?: return
        session = null
        current.isActive = false
        current.setCallback(null)
        current.release()
        Log.i(TAG, "B3.1 diagnostic session STOPPED rawDown=$observedRawDown rawUp=$observedRawUp")
    }

    /**
     * Accepts six key codes: the headset hook plus play/pause, next, previous, play and pause.
     */
    private fun isTestMediaKey(code: Int): Boolean = when (code) {
        KeyEvent.KEYCODE_HEADSETHOOK,
        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
        KeyEvent.KEYCODE_MEDIA_NEXT,
        KeyEvent.KEYCODE_MEDIA_PREVIOUS,
        KeyEvent.KEYCODE_MEDIA_PLAY,
        KeyEvent.KEYCODE_MEDIA_PAUSE -> true
        else -> false
    }

    companion object {
        private const val TAG = "AcmeBudsB3"
    }
}
