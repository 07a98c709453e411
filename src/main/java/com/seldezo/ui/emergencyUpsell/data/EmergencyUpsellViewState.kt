/*
 * Holds, as one immutable snapshot, every text the emergency upsell screen shows. The view model
 * emits a new instance for each change. consentText is a CharSequence because it carries the
 * linked consent text.
 */
package com.seldezo.ui.emergencyUpsell.data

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
) {
    // The activity reads the texts under the names of its labels.
    val titleLabel get() = title
    /**
     * Each label getter returns its property's value with no change, so a label always matches the
     * property it is read from.
     */
    val subtitleLabel get() = subtitle
    val itemOneLabel get() = itemOneText
    val itemTwoLabel get() = itemTwoText
    val itemThreeLabel get() = itemThreeText
    val itemFourLabel get() = itemFourText
    val itemFiveLabel get() = itemFiveText
    val consentLabel get() = consentText
    val actionHeaderText get() = actionHeader
    val buttonLabel get() = buttonText
    val dontTellMeAgainLabel get() = dontTellMeAgainButtonText
}
