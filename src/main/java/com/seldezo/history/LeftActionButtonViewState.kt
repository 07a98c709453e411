/*
 * View state holding whether the left action button is shown and enabled; default turns both off.
 */
package com.seldezo.history

data class LeftActionButtonViewState(
    val show: Boolean,
    val enable: Boolean,
) {
    companion object {
        val default = LeftActionButtonViewState(
            show = false,
            enable = false
        )
    }
}
