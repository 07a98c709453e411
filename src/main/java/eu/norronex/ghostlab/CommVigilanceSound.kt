/*
 * Plays a short alarm-stream pattern: beeps at 0, 650 and 1300 ms, then release at 1900 ms. Each
 * stop increments generation. Delayed callbacks from an earlier play see a changed value and do
 * nothing.
 */
package eu.norronex.ghostlab

import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper

object CommVigilanceSound {
    private var tone: ToneGenerator? = null
    private var generation = 0
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Sound counts as available only when alarm volume is above zero and the interruption filter
     * does not silence everything.
     */
    fun available(c: Context) = c.getSystemService(AudioManager::class.java)
        .getStreamVolume(AudioManager.STREAM_ALARM) > 0 &&
        c.getSystemService(NotificationManager::class.java).currentInterruptionFilter !=
            NotificationManager.INTERRUPTION_FILTER_NONE

    @Synchronized
    fun play(c: Context): Boolean {
        // Stopping first also cancels the previous play's pending beeps and its release.
        stop()
        if (!available(c)) return false
        return try {
            val generator = ToneGenerator(AudioManager.STREAM_ALARM, 90)
            tone = generator; val serial = generation
            // If the first beep fails to start, the generator is released and false is returned.
            if (!generator.startTone(ToneGenerator.TONE_PROP_ACK, 400)) { stop(); return false }
            listOf(650L, 1300L).forEach { at -> handler.postDelayed({
                if (serial == generation) generator.startTone(ToneGenerator.TONE_PROP_ACK, 400)
            }, at) }
            handler.postDelayed({ if (serial == generation) stop() }, 1900L)
            true
        } catch (_: RuntimeException) { stop(); false }
    }

    @Synchronized
    fun stop() {
        generation++
        tone?.let { try { it.stopTone() } catch (_: RuntimeException) {}
            try { it.release() } catch (_: RuntimeException) {} }
        tone = null
    }
}
