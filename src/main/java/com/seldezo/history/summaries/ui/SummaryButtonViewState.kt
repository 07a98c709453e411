/*
 * Summary button states: Unavailable carries nothing, while Available and Loading each carry a
 * text value.
 */
package com.seldezo.history.summaries.ui

sealed interface SummaryButtonViewState {

    object Unavailable : SummaryButtonViewState
    data class Available(val textValue: String) : SummaryButtonViewState
    data class Loading(val textValue: String) : SummaryButtonViewState
}
