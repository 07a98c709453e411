/*
 * Switches LiveKit room audio to a media-stream profile only when the app runs under one specific
 * package name. Otherwise createRoom returns a default room and report does nothing. When enabled,
 * the room's audio focus handler uses media usage on the music stream and logs when it starts and
 * stops. The audio options use a media audio type. report logs the audio manager's mode and, on
 * Android 12 and later, the current communication device type, tagged with a reason supplied by
 * the caller.
 */
package eu.norronex.ghostlab

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Build
import android.util.Log
import io.livekit.android.AudioOptions
import io.livekit.android.AudioType
import io.livekit.android.LiveKit
import io.livekit.android.LiveKitOverrides
import io.livekit.android.audio.AudioFocusHandler
import io.livekit.android.room.Room

object CommBudsMediaRxProbe {
    private const val TEST_APP_PACKAGE = "eu.norronex.ghostlab.livekittest"
    private const val TAG = "ExampleBudsB5"
    private const val REVISION = "B8"

    fun enabled(context: Context): Boolean = context.packageName == TEST_APP_PACKAGE

    fun createRoom(context: Context): Room {
        // In any other package the room is built with LiveKit's defaults and no overrides.
        if (!enabled(context)) return LiveKit.create(context)
        Log.i(TAG, "CREATE_ROOM profile=MEDIA_RX_SCREEN_PTT handler=FOCUS_ONLY revision=$REVISION")
        val handler = object : AudioFocusHandler(context) {
            override fun start() {
                // Calling super keeps the base handler's focus behaviour, and the override only
                // adds a log line after it.
                super.start()
                Log.i(TAG, "FOCUS_ONLY_STARTED")
            }

            override fun stop() {
                super.stop()
                Log.i(TAG, "FOCUS_ONLY_STOPPED")
            }
        }.apply {
            // These attributes are set inside apply, before the handler is handed to LiveKit, so
            // they are already in place when start runs.
            audioAttributeUsageType = AudioAttributes.USAGE_MEDIA
            audioAttributeContentType = AudioAttributes.CONTENT_TYPE_UNKNOWN
            audioStreamType = AudioManager.STREAM_MUSIC
        }
        return LiveKit.create(
            appContext = context,
            overrides = LiveKitOverrides(
                audioOptions = AudioOptions(
                    AudioType.MediaAudioType(),
                    handler,
                    null,
                    null,
                    false,
                    null,
                ),
            ),
        )
    }

    fun report(context: Context, reason: String) {
        if (!enabled(context)) return
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // AudioManager.communicationDevice exists only from API 31. Older devices log
        // "unavailable", while "none" means no device is currently set.
        val communicationDevice = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            audio.communicationDevice?.type?.toString() ?: "none"
        } else {
            "unavailable"
        }
        Log.i(TAG, "AUDIO reason=$reason mode=${audio.mode} communicationDeviceType=$communicationDevice")
    }
}
