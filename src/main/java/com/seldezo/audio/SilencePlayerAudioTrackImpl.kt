package com.seldezo.audio

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import com.seldezo.config.Config
import com.seldezo.core.Logger
import com.seldezo.di.BackgroundScope
import com.seldezo.di.MainScope
import com.seldezo.util.Time
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Plays silence through an [AudioTrack] on the playback stream of the [AudioManager], so the
 * current route is open before real audio follows. The callback runs on the main scope.
 */
class SilencePlayerAudioTrackImpl @Inject constructor(
    private val config: Config,
    private val audioManager: AudioManager,
    @MainScope private val mainScope: CoroutineScope,
    @BackgroundScope private val scope: CoroutineScope,
    private val logger: Logger,
    private val time: Time,
) : SilencePlayer {

    private var track: AudioTrack? = null

    override fun playOnce(onComplete: () -> Unit) {
        scope.launch {
            val start = time.getTickCount()
            try {
                play()
            } catch (e: Throwable) {
                logger.writeError("(AUDIO) Failed to play silence", e)
            }
            logger.write("(AUDIO) Played silence in ${time.getTickCount() - start} ms")
            mainScope.launch { onComplete() }
        }
    }

    private fun play() {
        val streamType = audioManager.playbackStreamType
        val samples = SAMPLE_RATE * DURATION_MS / 1000
        val audio = AudioTrack.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(streamType.usage)
                    .setContentType(streamType.contentType)
                    .build()
            )
            .setAudioFormat(
                AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(SAMPLE_RATE)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                    .build()
            )
            .setTransferMode(AudioTrack.MODE_STATIC)
            .setBufferSizeInBytes(samples * 2)
            .build()
        synchronized(this) { track = audio }
        try {
            audio.write(ShortArray(samples), 0, samples)
            audio.play()
            Thread.sleep(DURATION_MS.toLong())
            audio.stop()
        } finally {
            synchronized(this) { track = null }
            audio.release()
        }
    }

    override fun release() {
        synchronized(this) {
            track?.stop()
        }
    }

    private companion object {
        const val SAMPLE_RATE = 8000
        const val DURATION_MS = 200
    }
}
