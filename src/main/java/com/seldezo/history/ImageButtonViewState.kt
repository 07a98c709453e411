/*
 * View state for an image button: its visibility, enabled and clickable flags, and an error text.
 */
package com.seldezo.history

data class ImageButtonViewState(
    val show: Boolean,
    val enable: Boolean,
    val clickable: Boolean,
    val errorString: String
) {
    companion object {
        /**
         * Hidden, disabled, not clickable, with an empty error text.
         */
        val default = ImageButtonViewState(
            show = false,
            enable = false,
            clickable = false,
            errorString = ""
        )
    }
}
