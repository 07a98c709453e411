package com.seldezo.ui.emergencyUpsell.data

/**
 * The consent text is a CharSequence so it can hold the styled text built by Clickify.
 */
data class EmergencyUpsellViewState(
    val title: String,
    val subtitle: String,
    val itemOneText: String,
    val itemTwoText: String,
    val itemThreeText: String,
    val itemFourText: String,
    val itemFiveText: String,
    val consentText: CharSequence,
    val actionHeader: String,
    val buttonText: String,
    val dontTellMeAgainButtonText: String
)
