/*
 * Pairs the shown text of one survey option with the category it records.
 */
package com.seldezo.ui.iap.model

data class IapCancelSurveyOptionData (
    val text: String,
    val category: IapCancelSurveyCategory
)
