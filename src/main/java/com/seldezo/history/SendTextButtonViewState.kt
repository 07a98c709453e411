/*
 * View state holding whether the send-text button is shown and enabled; default turns both off.
 */
package com.seldezo.history

data class SendTextButtonViewState(
    val show: Boolean,
    val enable: Boolean,
) {
    companion object {
        val default = SendTextButtonViewState(
            show = false,
            enable = false
        )
    }
}
