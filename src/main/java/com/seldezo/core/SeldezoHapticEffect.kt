package com.seldezo.core

/**
 * A vibration waveform: how long each step lasts (ms) and how strong it is (0-255).
 */
interface SeldezoHapticEffect {
    val timings: List<Long>
    val amplitudes: List<Int>
}
