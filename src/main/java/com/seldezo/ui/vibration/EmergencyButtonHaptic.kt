/*
 * Describes a haptic ramp of 36 amplitude steps that climb and then hold at 255, spread evenly
 * over the given duration.
 */
package com.seldezo.ui.vibration

import com.seldezo.core.SeldezoHapticEffect

internal data class EmergencyButtonHaptic(
    val duration: Int
) : SeldezoHapticEffect {

    override val amplitudes = listOf<Int>(
        12, 13, 15, 17, 19, 21, 23, 26,
        29, 32, 36, 40, 45, 50, 56, 62,
        69, 76, 84, 92, 101, 111, 122, 134,
        146, 159, 172, 185, 199, 213, 227, 241,
        255, 255, 255, 255
    )

    /**
     * Uses integer division: a duration of 720 gives 20 ms per step, so the timings run 20, 40, …,
     * 720.
     */
    private val stepMillis: Long = (duration / 36).toLong()

    override val timings = (1..36)
        .map { stepMillis * it }
}
