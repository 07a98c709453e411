package com.seldezo.history

/**
 * Playback speeds of the history player. rawValue is what the configuration stores; tempo is the
 * factor applied to the decoder and to text to speech.
 */
enum class HistoryPlayerSpeed(val rawValue: Int, val tempo: Double) {
    SPEED_1(0, 1.0),
    SPEED_1_25(1, 1.25),
    SPEED_1_5(2, 1.5);
}
