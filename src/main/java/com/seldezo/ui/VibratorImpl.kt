/*
 * Plays fixed haptic patterns and amplitude waveforms through the system vibration service, which
 * is looked up once at construction. When that lookup yields no Vibrator, every method does
 * nothing. Errors thrown during duration, pattern or waveform playback are swallowed, so callers
 * never see them.
 */
package com.seldezo.ui

import android.os.VibrationEffect

class VibratorImpl @javax.inject.Inject constructor(
    @dagger.hilt.android.qualifiers.ApplicationContext private val context: android.content.Context
) : com.seldezo.core.Vibrator {

    private fun vibrateForDuration(duration: Long) {
        try {
            vibrator?.vibrate(duration)
        } catch (e: Throwable) {
            // ignore
        }
    }

    /**
     * A repeat index of -1 plays the pattern once; entries alternate wait and vibrate durations in
     * milliseconds, starting with a wait.
     */
    private fun vibratePattern(pattern: LongArray) {
        try {
            vibrator?.vibrate(pattern, -1)
        } catch (e: Throwable) {
            // ignore
        }
    }

    override fun cancelVibration() {
        vibrator?.cancel()
    }

    override fun vibrateBluetoothDisconnection() {
        // With the rule above this is a 0 ms wait, then three 300 ms pulses separated by 200 ms
        // pauses.
        vibratePattern(longArrayOf(0, 300, 200, 300, 200, 300))
    }

    override fun vibrateLong() {
        vibratePattern(longArrayOf(0, 150, 100, 150, 100, 150, 100, 150))
    }

    override fun vibrateOnPttPressWithNoMicrophone() {
        vibratePattern(longArrayOf(0, 150, 10, 150, 10))
    }

    override fun vibratePatternWithAmplitudes(
        effect: com.seldezo.core.SeldezoHapticEffect,
        pattern: LongArray,
        repeat: Boolean
    ) {
        // createWaveform takes this as the index to loop back to, so a repeating effect restarts
        // at timings[1] rather than timings[0]; -1 plays it once.
        val repeatValue = if (repeat) 1 else -1
        vibrator?.let {
            try {
                // Timings and amplitudes both come from the effect and must be the same length,
                // otherwise createWaveform throws and the catch below drops the effect.
                val timings = effect.timings.toLongArray()
                val amplitudes = effect.amplitudes.toIntArray()
                val vibrationEffect = VibrationEffect.createWaveform(timings, amplitudes, repeatValue)
                it.vibrate(vibrationEffect)
            } catch (e: Throwable) {
                // ignore
            }
        }
    }

    override fun vibrateShort() {
        vibrateForDuration(SHORT_VIBRATION_MS)
    }

    override fun vibrateStaccato() {
        vibratePattern(STACCATO_PATTERN)
    }

    companion object {
        private const val SHORT_VIBRATION_MS = 100L
        private val STACCATO_PATTERN = longArrayOf(0, 100, 300, 100, 300, 100, 300, 100)
    }

    private val vibrator: android.os.Vibrator? =
        context.getSystemService("vibrator") as? android.os.Vibrator
}
