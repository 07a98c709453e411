package com.seldezo.ui.history

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * The waveform of a voice message in a chat bubble. progress is the played part in percent
 * (0..100); the bars up to it are drawn in [waveformColor], the rest in [borderColor].
 */
@Composable
fun HistoryWaveform(
    data: WaveformData?,
    progress: Int,
    modifier: Modifier = Modifier,
    borderColor: Color,
    waveformColor: Color,
) {
    HistoryWaveFormView(
        data = data,
        position = progress.coerceIn(0, 100),
        modifier = modifier,
        primaryColor = borderColor,
        playedColor = waveformColor,
    )
}

/**
 * Sample levels for previews: a rising and falling shape over 50 bars, normalized to 0..10.
 */
internal fun waveformData(): WaveformData {
    val levels = List(50) { index ->
        val phase = index % 10
        if (phase < 5) phase * 4 else (10 - phase) * 4
    }
    return WaveformData(levels).normalize()
}
