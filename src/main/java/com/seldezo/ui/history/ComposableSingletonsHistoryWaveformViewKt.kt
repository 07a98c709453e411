package com.seldezo.ui.history

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

/** Contains composable lambdas used by the waveform view previews. */
object ComposableSingletonsHistoryWaveformViewKt {

    /** Renders a history waveform view preview. */
    private val waveformPreview: @Composable () -> Unit = {
        HistoryWaveform(
            data = waveformData(),
            progress = 50,
            borderColor = MaterialTheme.colors.onPrimary,
            waveformColor = MaterialTheme.colors.secondaryVariant
        )
    }

    /** Returns the waveform preview lambda. */
    fun getWaveformLambda(): @Composable () -> Unit = waveformPreview
}
