package com.seldezo.ui.viewmodel

/**
 * A view state text without any text style
 *
 * @param text A string representation
 */
internal data class PlainText(
    val text: CharSequence
) : ViewStateText()
