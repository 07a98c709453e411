package com.seldezo.ui

/**
 * UI state of the dispatch history action button.
 *
 * [text] is the button label, [shown] tells whether the button is visible.
 */
internal data class DispatchHistoryActionButtonState(
    val text: String,
    val shown: Boolean
)
