package com.seldezo.call.audio

import android.content.Context
import android.media.AudioManager
import com.seldezo.audio.AlertPlayer
import com.seldezo.audio.StreamType
import com.seldezo.core.Logger
import com.seldezo.core.Vibrator
import com.seldezo.core.SeldezoHapticEffect
import com.seldezo.di.BackgroundScope
import com.seldezo.platform.SystemInformation
import com.seldezo.util.Signal
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Lifecycle cue dispatcher for native video calls.
 *
 * Two signals:
 *
 * - **Ringtone loop** ([startRinging] / [startOutgoingRing]). A coroutine on
 *   [BackgroundScope] replays the asset through [AlertPlayer] until its
 *   [Signal] is set or the job is cancelled. In vibrate mode the incoming
 *   ring uses a vibration pattern instead.
 * - **One-shot chimes** ([playCallConnect] / [playCallDisconnect] /
 *   [playCallFailed] / [playCallMissed]). Single playback, no looping.
 *
 * All cues follow the resolved feedback mode; only the missed-call cue and
 * the incoming ring fall back to vibration in vibrate mode.
 *
 * Cancellation: [stop] sets the loop's signal, cancels the loop job and
 * cancels any ring vibration.
 */
@Singleton
internal class CallAudioFeedback @Inject constructor(
    @ApplicationContext private val context: Context,
    private val alertPlayerProvider: Provider<AlertPlayer>,
    private val vibrator: Vibrator,
    @BackgroundScope private val scope: CoroutineScope,
    private val logger: Logger,
) {
    /**
     * Resolved again on each cue, so a ringer-mode change applies to the next cue, not to a loop
     * already running.
     */
    enum class FeedbackMode { AUDIO, VIBRATE, SILENT }

    private var loopSignal: Signal? = null
    private var loopJob: Job? = null
    private var oneShotJob: Job? = null
    /**
     * Lets stop call cancelVibration only after a ring vibration was started.
     */
    private var vibrating: Boolean = false

    object RingVibrationEffect : SeldezoHapticEffect {
        override val amplitudes: List<Int> = listOf(0, 255, 0, 255, 0)
        /**
         * One cycle: 0 ms wait, 600 ms on at 255, 250 ms off, 600 ms on, 2000 ms off, which is
         * 3450 ms in total.
         */
        override val timings: List<Long> = listOf(0L, 600L, 250L, 600L, 2000L)
    }

    // --- Ringtone loops -----------------------------------------------------

    /** Start the incoming-call cue for the current mode: ringtone loop, ring vibration, or nothing. */
    fun startRinging() {
        when (resolveFeedbackMode()) {
            FeedbackMode.AUDIO -> startAudioLoop(INCOMING_RING_ASSET)
            FeedbackMode.VIBRATE -> startRingVibration()
            // Silent still stops a cue started earlier, so a ring doesn't continue after the mode
            // goes silent.
            FeedbackMode.SILENT -> stop()
        }
    }

    /** Loop the outgoing-call ringback tone until [stop] is called; audio mode only. */
    fun startOutgoingRing() {
        // Returns without calling stop, so any loop already running keeps going.
        if (resolveFeedbackMode() != FeedbackMode.AUDIO) return
        startAudioLoop(OUTGOING_RING_ASSET)
    }

    /** Stop the ring loop and ring vibration if running. Safe to call from any state. */
    fun stop() {
        // The running playAsset holds this same signal, so setting it aborts the current playback;
        // cancelling the job then ends the loop.
        loopSignal?.setSync()
        loopJob?.cancel()
        loopJob = null
        loopSignal = null
        if (vibrating) {
            vibrator.cancelVibration()
            vibrating = false
        }
    }

    // --- One-shot SFX -------------------------------------------------------

    fun playCallConnect() = playIfAudioMode(CALL_CONNECT_ASSET)

    fun playCallDisconnect() = playIfAudioMode(CALL_DISCONNECT_ASSET)

    fun playCallFailed() = playIfAudioMode(CALL_FAILED_ASSET)

    /**
     * The only one-shot cue with a vibration fallback.
     */
    fun playCallMissed() {
        when (resolveFeedbackMode()) {
            FeedbackMode.AUDIO -> playOneShot(CALL_MISSED_ASSET)
            FeedbackMode.VIBRATE -> vibrator.vibrateShort()
            FeedbackMode.SILENT -> Unit
        }
    }

    // --- Internal -----------------------------------------------------------

    private fun playIfAudioMode(asset: String) {
        if (resolveFeedbackMode() != FeedbackMode.AUDIO) return
        playOneShot(asset)
    }

    /**
     * One-shot fire-and-forget. Cancels the job of any prior one-shot
     * before launching the new one.
     */
    private fun playOneShot(asset: String) {
        // Only one chime plays at a time. Its Signal is fresh and held by no one, so only
        // cancelling the job can end it.
        oneShotJob?.cancel()
        oneShotJob = scope.launch {
            try {
                alertPlayerProvider.get().playAsset(
                    asset = asset,
                    volume = VOLUME,
                    streamType = StreamType.Ring,
                    stop = Signal(),
                )
            } catch (e: Throwable) {
                logger.writeError("(VIDEO CALL) CallAudioFeedback one-shot $asset failed: ${e.message}")
            }
        }
    }

    private fun startAudioLoop(asset: String) {
        // Stops the previous loop or vibration first; otherwise its job and signal would be
        // overwritten while it keeps playing.
        stop()
        val signal = Signal()
        loopSignal = signal
        loopJob = scope.launch {
            try {
                // One player is obtained per loop and reused for every replay.
                val player = alertPlayerProvider.get()
                // Replay until the job is cancelled or the signal is set;
                // the same signal also aborts the playback in progress.
                while (isActive && !signal.isSetNoSync()) {
                    player.playAsset(
                        asset = asset,
                        volume = VOLUME,
                        streamType = StreamType.Ring,
                        stop = signal,
                    )
                }
            } catch (e: Throwable) {
                logger.writeError("(VIDEO CALL) CallAudioFeedback ring loop $asset failed: ${e.message}")
            }
        }
    }

    /**
     * Resolve the feedback channel: silent when [SystemInformation] reports so,
     * otherwise from the ringer mode. Vibrate mode uses haptics; normal mode or
     * a missing [AudioManager] gives audio; any other mode is silent.
     */
    private fun resolveFeedbackMode(): FeedbackMode {
        if (!SystemInformation.isNotificationsAllowed(context)) return FeedbackMode.SILENT
        val am = (context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)
            ?: return FeedbackMode.AUDIO
        return when (am.ringerMode) {
            AudioManager.RINGER_MODE_VIBRATE -> FeedbackMode.VIBRATE
            AudioManager.RINGER_MODE_NORMAL -> FeedbackMode.AUDIO
            else -> FeedbackMode.SILENT
        }
    }

    private fun startRingVibration() {
        stop()
        // Set before the call and reset if it throws, so stop only cancels a vibration that
        // actually started.
        vibrating = true
        try {
            vibrator.vibratePatternWithAmplitudes(RingVibrationEffect, ringTimings, true)
        } catch (e: Throwable) {
            logger.writeError("(VIDEO CALL) CallAudioFeedback ring vibration failed: ${e.message}")
            vibrating = false
        }
    }

    private companion object {
        const val OUTGOING_RING_ASSET: String = "snd/outgoing_ring.wav"
        const val INCOMING_RING_ASSET: String = "snd/incoming_ring.wav"
        const val CALL_CONNECT_ASSET: String = "snd/call_connect.wav"
        const val CALL_DISCONNECT_ASSET: String = "snd/call_disconnect.wav"
        const val CALL_FAILED_ASSET: String = "snd/call_failed.wav"
        const val CALL_MISSED_ASSET: String = "snd/call_missed.wav"

        const val VOLUME: Int = 80

        /**
         * Built once from the effect's timings and reused on every ring.
         */
        val ringTimings = RingVibrationEffect.timings.toLongArray()
    }
}
