/*
 * Models the three states of the history offline-loading row, each carrying its display text and
 * fixing whether taps are accepted; only TryAgain is enabled.
 */
package com.seldezo.ui.history

internal sealed interface HistoryOfflineLoadingUiState {
    val isEnabled: Boolean

    data class InProgress(val text: String) : HistoryOfflineLoadingUiState {
        override val isEnabled = false
    }

    data class TryAgain(val mainText: String, val linkText: String) : HistoryOfflineLoadingUiState {
        override val isEnabled = true
    }

    data class Failed(val text: String) : HistoryOfflineLoadingUiState {
        override val isEnabled = false
    }
}
