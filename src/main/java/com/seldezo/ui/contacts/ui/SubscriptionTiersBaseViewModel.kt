package com.seldezo.ui.contacts.ui

import android.app.Activity
import com.seldezo.iap.model.SubscriptionPlanType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** What a screen that buys seats reads and tells its view model. */
interface SubscriptionTiersBaseViewModel {
    fun getSelectedSeatsOption(): StateFlow<Int>
    fun getSelectedPrice(): Flow<String?>
    fun isLoading(): StateFlow<Boolean>
    fun getSelectedPlanType(): StateFlow<SubscriptionPlanType>
    fun getSeatOptions(): StateFlow<List<Int>>
    fun getFooterText(): Flow<String?>
    fun getDisclaimerText(): Flow<String?>
    fun getExpandedState(): StateFlow<Boolean>
    fun onClose()
    fun onPaywallViewed()
    fun onSelectedUsersOptionChanged(count: Int)
    fun onExpandedChanged(isExpanded: Boolean)
    fun onPlanTypeSelected(planType: SubscriptionPlanType)

    /** Starts buying; false when it can't start. */
    fun startPurchase(activity: Activity): Boolean
}
