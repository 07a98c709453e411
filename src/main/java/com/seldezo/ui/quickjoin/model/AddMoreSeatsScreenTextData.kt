/*
 * Carries screen text as preformatted strings; only the seat range stays numeric, so counts and
 * prices are formatted before construction.
 */
package com.seldezo.ui.quickjoin.model

/**
 * Data-class equality compares all seventeen properties, list contents included.
 */
data class AddMoreSeatsScreenTextData(
    val title: String,
    val addUsersSectionTitle: String,
    val userLicencesContentLabel: String,
    val maximumSeatsIap: String,
    val subscriptionDetailsSectionTitle: String,
    val currentPlanLabel: String,
    val usersText: String,
    val currentUsers: String,
    val currentPlanPrice: String,
    val newUsers: String,
    val newPlanPrice: String,
    val usersDifference: String,
    val priceDifference: String,
    val additionalUsersLabel: String,
    val newPlanLabel: String,
    val additionalSeatsRange: List<Int>,
    val purchaseButtonLabel: String,
)
