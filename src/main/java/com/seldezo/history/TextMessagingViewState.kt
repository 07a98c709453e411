package com.seldezo.history

/**
 * State of the text messaging input row.
 *
 * - shown: whether the text input is visible at all
 * - enabled: whether the input and send controls are interactive
 * - hint: placeholder text
 * - errorString: error text to show, empty when there is none
 */
data class TextMessagingViewState(
    val text: String,
    val hint: String,
    val shown: Boolean,
    val enabled: Boolean,
    val errorString: String,
) {
    companion object {
        /**
         * Hidden and disabled, with empty text, hint and error, where an empty errorString means
         * no error.
         */
        val default = TextMessagingViewState(
            text = "",
            hint = "",
            shown = false,
            enabled = false,
            errorString = "",
        )
    }
}
