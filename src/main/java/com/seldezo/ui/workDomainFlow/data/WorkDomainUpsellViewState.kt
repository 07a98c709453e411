/*
 * Holds every text shown on the upsell screen as one immutable value; consent text is ClickifyData
 * rather than String.
 */
package com.seldezo.ui.workDomainFlow.data

import com.seldezo.ui.contacts.model.ClickifyData

data class WorkDomainUpsellViewState(
    val title: String,
    val subtitle: String,
    val itemOneText: String,
    val itemTwoText: String,
    val itemThreeText: String,
    val itemFourText: String,
    val itemFiveText: String,
    val itemSixText: String,
    val consentText : ClickifyData,
    val buttonText: String,
)
