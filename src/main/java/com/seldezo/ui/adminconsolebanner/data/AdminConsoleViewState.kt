/*
 * Bundles ten ready-made text strings into one immutable value, so a changed string yields a new
 * state through data-class copy.
 */
package com.seldezo.ui.adminconsolebanner.data

data class AdminConsoleViewState(
    val title: String,
    val subtitle: String,
    val itemOneText: String,
    val itemTwoText: String,
    val itemThreeText: String,
    val itemFourText: String,
    val manualLoginInstructions: String,
    val orText: String,
    val buttonText: String,
    val linkRecipientAddressText: String
)
