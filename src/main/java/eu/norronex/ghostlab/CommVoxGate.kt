/*
 * Decides when a recording turn should end, using per-frame speech flags and periodic clock
 * checks. `frame()` tracks audio arrival and consecutive speech, ignoring the first 300 ms, while
 * `tick()` picks the first applicable stop reason and latches it. Both methods lock the instance
 * because they share these counters.
 */
package eu.norronex.ghostlab

import kotlin.math.max

internal class CommVoxGate(private val startedAt: Long) {
    private var speechRunMs = 0L
    private var lastAudioAt = startedAt
    private var lastSpeechAt = startedAt
    var speechStarted = false
        private set
    var stopped: String? = null
        private set

    @Synchronized
    fun frame(speech: Boolean, atMs: Long) {
        if (stopped != null) return
        lastAudioAt = max(lastAudioAt, atMs)
        if (atMs < startedAt + 300) return
        if (speech) {
            speechRunMs += 10
            // Each frame adds 10, so six consecutive speech frames mark speech as started; any
            // non-speech frame resets the run.
            if (speechRunMs >= 60) { speechStarted = true; lastSpeechAt = max(lastSpeechAt, atMs) }
        } else speechRunMs = 0
    }

    @Synchronized
    fun tick(now: Long): String? {
        if (stopped != null) return stopped
        stopped = when {
            now - startedAt >= 60_000 -> "TURN_LIMIT"
            now - lastAudioAt >= 1_500 -> "AUDIO_SAMPLES_LOST"
            speechStarted && now - lastSpeechAt >= 1_000 -> "SILENCE_1S"
            !speechStarted && now - startedAt >= 5_000 -> "NO_SPEECH"
            else -> null
        }
        return stopped
    }
}
