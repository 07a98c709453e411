/*
 * Holds waveform levels; normalize rescales them so the largest becomes 10 and the others truncate
 * proportionally.
 */
package com.seldezo.ui.history

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WaveformData(val levels: List<Int>) {

    fun normalize(): WaveformData {
        val maxLevel = levels.maxOrNull()?.toFloat() ?: 1f
        val normalized = levels.map { it / maxLevel }.map { (it * 10).toInt() }
        return WaveformData(normalized)
    }
}
