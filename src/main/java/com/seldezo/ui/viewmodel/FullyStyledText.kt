package com.seldezo.ui.viewmodel

/**
 * A view state text with the specified style and string representation.
 *
 * @param text A string representation
 * @param style A text style according to [ViewStateTextStyle]
 */
internal data class FullyStyledText(
    val text: String,
    @ViewStateTextStyle val style: Int
) : ViewStateText()
