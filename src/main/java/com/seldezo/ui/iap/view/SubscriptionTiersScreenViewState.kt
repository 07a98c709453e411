package com.seldezo.ui.iap.view

/** Whether the plans of the subscription screen are still loading, shown, or failed to load. */
sealed class SubscriptionTiersScreenViewState {
    object Loading : SubscriptionTiersScreenViewState()
    object Success : SubscriptionTiersScreenViewState()
    object Error : SubscriptionTiersScreenViewState()
}
