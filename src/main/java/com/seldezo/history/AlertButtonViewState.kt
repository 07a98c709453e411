/*
 * Holds an alert button's visibility, enabled and clickable flags plus error text; default turns
 * all three flags off.
 */
package com.seldezo.history

data class AlertButtonViewState(
    val show: Boolean,
    val enable: Boolean,
    val clickable: Boolean,
    val errorString: String
) {
    companion object {
        val default = AlertButtonViewState(
            show = false,
            enable = false,
            clickable = false,
            errorString = ""
        )
    }
}
