package com.seldezo.ui.contacts.ui

/**
 * Who looks at the subscription tiers and what they may do: the owner of the network can buy or
 * change the subscription, others only see it.
 */
sealed class WorkSubscriptionTiersScreenUiState {
    /** The owner, with a subscription to manage. */
    data object OwnerActive : WorkSubscriptionTiersScreenUiState()

    /** The owner, who can upgrade. */
    data object OwnerActiveUpgrade : WorkSubscriptionTiersScreenUiState()

    /** Someone who isn't the owner. */
    data object NonOwnerActive : WorkSubscriptionTiersScreenUiState()
}
