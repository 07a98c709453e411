/*
 * View state holding whether the location button is shown and enabled; default turns both off.
 */
package com.seldezo.history

data class LocationButtonViewState(
    val show: Boolean,
    val enable: Boolean
) {
    companion object {
        val default = LocationButtonViewState(
            show = false,
            enable = false
        )
    }
}
