/*
 * Plays a WAV alert from an app asset or a file path through an AudioTrack and reports whether
 * playback happened. Both entry points get a WaveFile from the provider, open it, hand it to
 * playWave and close it afterwards. playWave accepts only mono or stereo 8- or 16-bit PCM. It then
 * picks static mode, which loads every sample at once, or stream mode, which feeds buffers of the
 * minimum size. Both modes poll the playback head to estimate when sound began and should end, and
 * wait on the stop signal between polls. They then pause briefly for output latency and release
 * the track.
 */
package com.seldezo.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioTrack
import com.seldezo.platform.audio.AudioHelper
import com.seldezo.platform.audio.DecoderBase
import com.seldezo.platform.audio.WaveFile
import com.seldezo.util.Signal
import com.seldezo.util.Time
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Arrays
import javax.inject.Inject
import javax.inject.Provider
import kotlin.math.max
import kotlin.math.min

/**
 * Plays WAV alert sounds using [AudioTrack].
 *
 * Short sounds are played from a static buffer, longer ones are streamed.
 */
class AlertPlayerAudioTrackImpl @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val time: Time,
    private val waveFileProvider: Provider<WaveFile>
) : AlertPlayer {

    /**
     * Returns false without playing when the asset can't be opened; otherwise it returns
     * playWave's result.
     */
    override fun playAsset(
        asset: String,
        volume: Int,
        streamType: StreamType,
        stop: Signal
    ): Boolean {
        // The WaveFile is fetched from the provider on every call and closed as soon as playWave
        // returns.
        val file = waveFileProvider.get()
        return if (file.openAsset(appContext, asset)) {
            val result = playWave(file, volume, streamType, stop)
            file.close()
            result
        } else {
            false
        }
    }

    override fun playFile(
        filename: String,
        volume: Int,
        streamType: StreamType,
        stop: Signal
    ): Boolean {
        // Same flow as playAsset, but opens a file path instead of an asset.
        val file = waveFileProvider.get()
        return if (file.openFile(filename)) {
            val result = playWave(file, volume, streamType, stop)
            file.close()
            result
        } else {
            false
        }
    }

    /**
     * Despite its name, stream carries the volume argument of playAsset and playFile, which
     * DecoderBase.gainToVolume converts before it is applied to the track.
     */
    private fun playWave(
        wave: WaveFile,
        stream: Int,
        type: StreamType,
        stop: Signal
    ): Boolean {
        val channels = wave.channels
        val depth = wave.sampleSize
        val rate = wave.sampleRate

        // These are the only formats that toChannelMask and toEncoding can map, and a positive
        // rate is needed for the millisecond divisions later on.
        if ((channels != 1 && channels != 2) || (depth != 8 && depth != 16) || rate < 1) {
            return false
        }

        // Longer sounds are streamed.
        return if (wave.duration > 500) {
            // A wave.duration above 500 uses stream mode with a minimum-size buffer. Shorter
            // sounds go whole into one static buffer.
            playStreaming(wave, stream, type, stop, channels, depth, rate)
        } else {
            playStatic(wave, stream, type, stop, channels, depth, rate)
        }
    }

    private fun playStreaming(
        wave: WaveFile,
        stream: Int,
        type: StreamType,
        stop: Signal,
        channels: Int,
        depth: Int,
        rate: Int
    ): Boolean {
        // Bytes per sample: 1 for 8-bit and 2 for 16-bit.
        val size = depth / 8
        val minBufferSize = AudioTrack.getMinBufferSize(
            rate, toChannelMask(channels), toEncoding(depth)
        )
        // getMinBufferSize returns a negative error code for parameters it doesn't support, so any
        // value below 1 aborts playback.
        if (minBufferSize < 1) {
            return false
        }
        // This is the buffer length in array elements, so each full write covers exactly the
        // minimum byte size; e.g. 3528 bytes at 16-bit gives 1764 shorts.
        val bufferSize = minBufferSize / size
        val audio = try {
            AudioTrack.Builder()
                .setAudioFormat(
                    AudioFormat.Builder()
                        .setEncoding(toEncoding(depth))
                        .setSampleRate(rate)
                        .setChannelMask(toChannelMask(channels))
                        .build()
                )
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(type.usage)
                        .setContentType(type.contentType)
                        .build()
                )
                .setBufferSizeInBytes(minBufferSize)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .apply {
                    setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY)
                }
                .build()
                .apply {
                    // After build, a stream track must be STATE_INITIALIZED; otherwise it is
                    // released and the throw becomes the false return below.
                    if (state != AudioTrack.STATE_INITIALIZED) {
                        AudioHelper.release(this)
                        throw RuntimeException("audio track is in a bad state")
                    }
                }
        } catch (e: Throwable) {
            return false
        }
        AudioHelper.setVolume(
            audio,
            DecoderBase.gainToVolume(stream)
        )

        // Only the array that matches size is used; it is filled across reads and written whenever
        // it is full.
        val data8 = ByteArray(bufferSize)
        val data16 = ShortArray(bufferSize)

        // startTime is the tick when play was first called, and endTime is the estimated tick when
        // audible output began, staying 0 until the head moves.
        var startTime = 0L
        // This counts samples, not frames, and leaves out silence padding.
        var samplesWritten = 0L
        var samplesIndex = 0
        var audioStarted = false
        var silenceSent = false
        var endTime: Long = 0

        // Each pass either reads and queues more data or, once silenceSent is set, only waits for
        // the end; a stop signal ends the loop in either phase.
        while (!stop.isSetNoSync) {
            if (!audioStarted && samplesWritten > 0) {
                // Monitor audio playback start.
                val head = audio.playbackHeadPosition
                if (head > 0) {
                    // Warning: playback position measured in frames. A frame consists of a sample
                    // per channel.
                    // Estimate when this head position counter was reset.
                    val delta = head * 1000L / rate
                    // Not earlier than 20 ms after the first write.
                    endTime = max(startTime + 20, time.getTickCount() - delta)
                    audioStarted = true
                }
            }
            if (silenceSent) {
                // Silence sent, wait until flushed.
                if (endTime > 0) {
                    // Monitor playback end.
                    val length = samplesWritten * 1000 / channels / rate
                    // tail is the time left until every counted sample should have played; e.g.
                    // 88200 samples in stereo at 44100 Hz last 1000 ms after endTime.
                    val tail = endTime + length - time.getTickCount()
                    // Frames times channels gives samples, so the value can be compared with
                    // samplesWritten.
                    val head = audio.playbackHeadPosition * channels
                    if (tail <= 0 && head >= samplesWritten) {
                        break
                    }
                    // Waits at most 20 ms so the head check repeats, and a stop signal wakes it
                    // early.
                    stop.eventWait(min(20L, tail))
                } else {
                    // Until the head starts moving, the silence-filled buffer keeps being written
                    // every 20 ms so the track keeps running.
                    stop.eventWait(20L)
                    if (size == 1) {
                        audio.write(data8, 0, bufferSize)
                    } else {
                        audio.write(data16, 0, bufferSize)
                    }
                }
                continue
            }

            // Write sound buffers.
            if (size == 1) {
                // null marks the end of data; otherwise the chunk can be any length, and the loop
                // below spreads it across buffers.
                val s8 = wave.read8BitData(bufferSize)
                if (s8 == null) {
                    // End of data.
                    if (samplesIndex > 0) {
                        // Write the incomplete buffer.
                        Arrays.fill(data8, samplesIndex, bufferSize, 0x80.toByte())
                        // The silence padding is written but not counted in samplesWritten, so end
                        // detection waits only for real samples.
                        audio.write(data8, 0, bufferSize)
                        if (samplesWritten == 0L) {
                            // Try to start if the first buffer.
                            AudioHelper.play(audio)
                            startTime = time.getTickCount()
                        }
                        samplesWritten += samplesIndex.toLong()
                        samplesIndex = 0
                    }
                    // From this point the loop only waits, rewriting the silence-filled buffer
                    // while endTime is still 0.
                    silenceSent = true
                    // Send additional buffer of silence so AudioTrack playback does not stop
                    // before all sound is played.
                    Arrays.fill(data8, 0, bufferSize, 0x80.toByte())
                    continue
                }
                var length = s8.size
                while (length > 0 && !stop.isSetNoSync) {
                    // Copies only what fits in the current buffer; e.g. bufferSize 1764,
                    // samplesIndex 1700 and 500 left gives 64, and the remaining 436 start a new
                    // buffer.
                    val count = min(length, bufferSize - samplesIndex)
                    // The source offset s8.size - length moves forward through the chunk as length
                    // shrinks.
                    com.seldezo.util.Arrays.copy(
                        s8,
                        s8.size - length,
                        count,
                        data8,
                        samplesIndex
                    )
                    samplesIndex += count
                    if (samplesIndex == bufferSize) {
                        // Write full buffer.
                        audio.write(data8, 0, bufferSize)
                        // play starts only after the first full buffer is queued, and startTime
                        // records that moment for the start estimate.
                        if (samplesWritten == 0L) {
                            AudioHelper.play(audio)
                            startTime = time.getTickCount()
                        }
                        samplesWritten += samplesIndex.toLong()
                        samplesIndex = 0
                    }
                    length -= count
                }
            } else {
                // Same flow as the 8-bit branch, but silence is 0 because 16-bit PCM samples are
                // signed.
                val s16 = wave.read16BitData(bufferSize)
                if (s16 == null) {
                    if (samplesIndex > 0) {
                        // Write the incomplete buffer.
                        Arrays.fill(data16, samplesIndex, bufferSize, 0)
                        audio.write(data16, 0, bufferSize)
                        if (samplesWritten == 0L) {
                            // Try to start if the first buffer.
                            AudioHelper.play(audio)
                            startTime = time.getTickCount()
                        }
                        samplesWritten += samplesIndex.toLong()
                        samplesIndex = 0
                    }
                    silenceSent = true
                    // Send additional buffer of silence so AudioTrack playback does not stop
                    // before all sound is played.
                    Arrays.fill(data16, 0, bufferSize, 0)
                    continue
                }
                var length = s16.size
                while (length > 0 && !stop.isSetNoSync) {
                    val count = min(length, bufferSize - samplesIndex)
                    com.seldezo.util.Arrays.copy(
                        s16,
                        s16.size - length,
                        count,
                        data16,
                        samplesIndex
                    )
                    samplesIndex += count
                    if (samplesIndex == bufferSize) {
                        audio.write(data16, 0, bufferSize)
                        if (samplesWritten == 0L) {
                            AudioHelper.play(audio)
                            startTime = time.getTickCount()
                        }
                        samplesWritten += samplesIndex.toLong()
                        samplesIndex = 0
                    }
                    length -= count
                }
            }
        }

        // Runs after a normal end and after a stop alike, giving the output path time before the
        // track is released.
        waitForPlaybackEnd(audio, stop)
        releaseTrack(audio)
        // True once any real sample was queued, even if stop cut playback short.
        return samplesWritten > 0
    }

    private fun playStatic(
        wave: WaveFile,
        stream: Int,
        type: StreamType,
        stop: Signal,
        channels: Int,
        depth: Int,
        rate: Int
    ): Boolean {
        val size = depth / 8
        if ((channels != 1 && channels != 2) || (depth != 8 && depth != 16) || rate < 1) {
            return false
        }

        // The whole sound is read in one call, and sampleCount sets the size of the request.
        val datalen = wave.sampleCount
        if (datalen < 1) {
            return false
        }

        var data8: ByteArray? = null
        var data16: ShortArray? = null
        if (size == 1) {
            data8 = wave.read8BitData(datalen)
        }
        // samples comes from whichever array was read; a failed or empty read leaves it at 0 and
        // aborts.
        var samples = data8?.size ?: 0
        if (size == 2) {
            data16 = wave.read16BitData(datalen)
            data16?.let {
                samples = it.size
            }
        }
        if (samples < 1) {
            return false
        }
        val audio = try {
            AudioTrack.Builder()
                .setAudioFormat(
                    AudioFormat.Builder()
                        .setEncoding(toEncoding(depth))
                        .setSampleRate(rate)
                        .setChannelMask(toChannelMask(channels))
                        .build()
                )
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(type.usage)
                        .setContentType(type.contentType)
                        .build()
                )
                .setBufferSizeInBytes(size * samples)
                .setTransferMode(AudioTrack.MODE_STATIC)
                .apply {
                    setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY)
                }
                .build()
                .apply {
                    // A static track built without data reports STATE_NO_STATIC_DATA, so any other
                    // state means the build failed.
                    if (state != AudioTrack.STATE_NO_STATIC_DATA) {
                        AudioHelper.release(this)
                        throw RuntimeException("audio track is in a bad state")
                    }
                }
        } catch (e: Throwable) {
            return false
        }
        AudioHelper.setVolume(
            audio,
            DecoderBase.gainToVolume(stream)
        )

        // Static mode needs the whole sound written before play is called.
        when {
            data8 != null -> audio.write(data8, 0, data8.size)
            data16 != null -> audio.write(data16, 0, data16.size)
        }

        var audioStarted = false
        var watchdog: Long = 0
        AudioHelper.play(audio)
        val startTime = time.getTickCount()

        while (!stop.isSetNoSync) {
            if (!audioStarted) {
                // Monitor audio playback start.
                val head = audio.playbackHeadPosition
                if (head > 0) {
                    // Warning: playback position measured in frames. A frame consists of a sample
                    // per channel.
                    // Estimate when this head position counter was reset.
                    val delta = head * 1000 / rate
                    // watchdog estimates when output began by subtracting the time already played;
                    // e.g. a head of 441 at 44100 Hz gives a delta of 10 ms.
                    watchdog = max(startTime + 20, time.getTickCount()) - delta
                    audioStarted = true
                }
            }
            if (watchdog > 0) {
                // Monitor playback end.
                val length = samples * 1000L / channels / rate
                // Milliseconds still to play after watchdog, from samples per channel divided by
                // rate.
                val tail = watchdog + length - time.getTickCount()
                val head = audio.playbackHeadPosition * channels
                if (tail <= 0 && head >= samples) {
                    break
                }
                // Sleeps until the expected end but never less than 5 ms, so the head keeps being
                // polled once tail reaches 0.
                stop.eventWait(max(5L, tail))
            } else {
                // Before the head moves, this polls every 5 ms.
                stop.eventWait(if (audioStarted) 20L else 5L)
            }
        }

        waitForPlaybackEnd(audio, stop)
        releaseTrack(audio)
        // Returns true whether playback finished or was stopped.
        return true
    }

    private fun waitForPlaybackEnd(audio: AudioTrack, stop: Signal) {
        val minBufferSize = AudioTrack.getMinBufferSize(
            audio.sampleRate, audio.channelConfiguration, audio.audioFormat
        )
        // Guards the division; the result is the buffer length in ms, e.g. 3528 bytes, 2 channels
        // and 44100 Hz give 40 ms, or 8 ms for non-Bluetooth outputs.
        val maxDelay = if (audio.sampleRate > 0 && audio.channelCount > 0) {
            minBufferSize * 1000L / audio.channelCount / audio.sampleRate
        } else {
            0L
        }
        val device = audio.routedDevice
        // Bluetooth outputs get the full buffer time, others a fifth of it.
        val timeout = when (device?.type) {
            AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> maxDelay
            else -> maxDelay / 5
        }
        // Wait some time so playback end could be detected.
        synchronized(stop) {
            // The check and the wait both run while holding stop's monitor, and a stop that is
            // already set skips the wait.
            if (!stop.isSetNoSync) {
                stop.eventWaitNoSync(timeout)
            }
        }
    }

    /**
     * Stops, flushes, then releases; the track can't be used after this.
     */
    private fun releaseTrack(audio: AudioTrack) {
        AudioHelper.stop(audio)
        AudioHelper.flush(audio)
        AudioHelper.release(audio)
    }

    /**
     * Any value other than 1 maps to stereo, since playWave has already limited channels to 1 or
     * 2.
     */
    private fun toChannelMask(channels: Int): Int =
        if (channels == 1) AudioFormat.CHANNEL_OUT_MONO else AudioFormat.CHANNEL_OUT_STEREO

    /**
     * Any value other than 8 maps to 16-bit PCM, since playWave accepts only 8 or 16.
     */
    private fun toEncoding(sampleSize: Int): Int =
        if (sampleSize == 8) AudioFormat.ENCODING_PCM_8BIT else AudioFormat.ENCODING_PCM_16BIT
}
