/*
 * Sealed UI state for the intro flow; its one case carries four display strings.
 */
package com.seldezo.ui.introflow

sealed interface IntroFlowUiState {
    data class Success(
        val greeting: String,
        val firstLabelText: String,
        val workspaceName: String,
        val buttonLabel: String
    ) : IntroFlowUiState
}
