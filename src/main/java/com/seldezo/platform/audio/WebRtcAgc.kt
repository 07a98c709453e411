package com.seldezo.platform.audio

import com.seldezo.util.Arrays

import kotlin.math.abs

/**
 * Adds audio gain using webrtc audio gain control.
 * Accepts input audio of arbitrary length; input is buffered so that only whole frames
 * are processed, and leftover samples stay pending until more audio arrives or [flush] is called.
 */
class WebRtcAgc(
    private val sampleRate: Int,
    private val targetDb: Int,
) {
    /**
     * 0 means not created yet or destroyed; ensureAgc creates a new native instance on the next
     * applyAgc, even after flush.
     */
    private var agcHandle: Long = 0L
    private var pendingSamples: ShortArray = ShortArray(0)
    /**
     * Kept between calls and passed on each call, so a level the native side writes back carries
     * over to the next frame.
     */
    private val captureLevel = IntArray(1) { 0 }

    companion object {
        const val DEFAULT_MODE: Int = 2
    }

    private external fun newAgc(sampleRate: Int, targetDB: Int): Long
    private external fun destroyAgc(handle: Long)
    private external fun applyGain(handle: Long, sampleRate: Int,
                                   buffer: ShortArray,
                                   captureLevel: IntArray): ShortArray?

    private fun ensureAgc() {
        if (agcHandle == 0L) {
            // The sign of targetDb is dropped, so -3 and 3 give the same target.
            agcHandle = newAgc(sampleRate, abs(targetDb))
        }
    }

    /**
     * Applies gain and returns resultant frame,
     * may return a zero length array if less than minimum
     * size frame is available.
     *
     * @param audio PCM 16bit audio
     * @return Audio frame with gain: if the AGC can't be created, output is the audio passed in
     */
    fun applyAgc(audio: ShortArray) : ShortArray {
        ensureAgc()
        // If the AGC can't be created, audio passes through without gain; empty input skips the
        // native call.
        if (agcHandle == 0L || audio.isEmpty()) {
            return audio
        }

        // Pending samples come first to keep audio order.
        pendingSamples = Arrays.join(pendingSamples, audio)

        val resampled = applyGain(agcHandle, sampleRate, pendingSamples, captureLevel)
        resampled?.let { samples ->
            val pendingSize = pendingSamples.size - samples.size
            // Output length equals the samples consumed. Example: 200 pending at 8 kHz gives 160
            // out and 40 left pending.
            pendingSamples = Arrays.chunk(pendingSamples, samples.size, pendingSize) ?: ShortArray(0)
        }

        // On null, pending samples are kept and retried with the next input.
        return resampled ?: ShortArray(0)
    }

    /**
     * Applies gain to remaining pending samples and releases the AGC. Caller should stop calls
     * to applyAgc before making flush calls.
     *
     * @return remaining frames resulting from gain adjustment; data could be variable in length
     */
    fun flush() : ShortArray {
        if (agcHandle == 0L) {
            return ShortArray(0)
        }

        var out: ShortArray = ShortArray(0)
        while (pendingSamples.isNotEmpty()) {
            // To apply gain, a buffer of input of at least one frame must be passed even if
            // there are less valid samples. Extend the audio with zeros.
            val frameSize = if (sampleRate == 8_000) 80 else 160
            // Zero padding is returned as output, so flush can return more samples than were
            // pending. Example: 40 pending at 8 kHz gives 80 out.
            if (frameSize > pendingSamples.size) {
                pendingSamples = Arrays.join(
                    pendingSamples,
                    ShortArray(frameSize - pendingSamples.size))
            }

            val resampled = applyGain(agcHandle, sampleRate, pendingSamples, captureLevel)
            // On failure the remaining samples stay pending, but the AGC is still destroyed below.
            if (resampled == null || resampled.isEmpty()) {
                // Something must have gone wrong, don't bother
                // attempting to process other audio.
                break
            }

            out = Arrays.join(out, resampled)
            val pendingSize = pendingSamples.size - resampled.size
            pendingSamples = Arrays.chunk(pendingSamples, resampled.size, pendingSize) ?: ShortArray(0)
        }

        if (agcHandle != 0L) {
            destroyAgc(agcHandle)
            agcHandle = 0L
        }
        return out
    }

    fun getSampleRate(): Int { return sampleRate }
}
