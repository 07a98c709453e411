package com.seldezo.ui.history

import androidx.compose.runtime.Composable

/** Contains composable lambdas used by the offline history loading previews. */
object ComposableSingletonsHistoryOfflineLoadingViewKt {

    /** Renders an offline history loading view preview. */
    private val loadingPreview: @Composable () -> Unit = {
        OfflineLoadingContent(
            state = HistoryOfflineLoadingUiState.InProgress(text = "Loading..."),
            onClick = {}
        )
    }

    /** Returns the loading preview lambda. */
    fun getLoadingLambda(): @Composable () -> Unit = loadingPreview
}
