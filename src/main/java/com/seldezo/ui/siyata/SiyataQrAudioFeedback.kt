package com.seldezo.ui.siyata

import android.media.AudioManager
import android.media.ToneGenerator
import com.seldezo.core.Logger

/**
 * Short tones that tell the user how a QR scan went, since the radio shows no camera preview.
 */
class SiyataQrAudioFeedback(
    private val logger: Logger
) {
    companion object {
        private const val LOG_PREFIX = "(SIYATA-QR)"
        private const val VOLUME = 80
        private const val SUCCESS_DURATION_MS = 200
        private const val ERROR_DURATION_MS = 500
    }

    fun playSuccess() {
        play(ToneGenerator.TONE_PROP_ACK, SUCCESS_DURATION_MS)
    }

    fun playError() {
        play(ToneGenerator.TONE_PROP_NACK, ERROR_DURATION_MS)
    }

    private fun play(tone: Int, durationMs: Int) {
        var generator: ToneGenerator? = null
        try {
            generator = ToneGenerator(AudioManager.STREAM_NOTIFICATION, VOLUME)
            generator.startTone(tone, durationMs)
            val toRelease = generator
            // Release once the tone has finished playing.
            Thread({
                try {
                    Thread.sleep(durationMs + 50L)
                } catch (_: InterruptedException) {
                }
                toRelease.release()
            }, "SiyataQrTone").start()
        } catch (e: Throwable) {
            logger.writeError("$LOG_PREFIX Unable to play tone", e)
            generator?.release()
        }
    }
}
