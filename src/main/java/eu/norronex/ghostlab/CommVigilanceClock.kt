/*
 * Keeps one response deadline per attempt key: update limits the window to 1–300 seconds, caps any
 * server-reported remainder to that window, and returns now plus the remainder.
 */
package eu.norronex.ghostlab

import kotlin.ranges.coerceIn

class CommVigilanceClock {
    private var key: String? = null
    private var end = 0L

    fun update(attemptKey: String, seconds: Int, now: Long, serverRemaining: Long? = null): Long {
        val budget = seconds.coerceIn(1, 300) * 1000L
        // With seconds=30 and serverRemaining=45000, the remainder becomes 30000.
        val remaining = (serverRemaining ?: budget).coerceIn(0L, budget)
        val candidate = now + remaining
        // For the same attempt the deadline can only move earlier.
        end = if (key == attemptKey) minOf(end, candidate) else candidate
        key = attemptKey
        return end
    }

    fun clear() { key = null; end = 0L }
}
