package com.seldezo.iap

import android.app.Activity
import com.seldezo.core.Customization
import com.seldezo.iap.model.IapPurchaseEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * In-app subscriptions through Google Play billing: the plans on offer, the account's purchases and
 * the purchase, change and cancellation flows.
 */
interface IapClient {
    /**
     * Grows each time plans or purchases change.
     */
    val update: StateFlow<Long>
    val baseSubscriptionCore: StateFlow<IapSubscription?>
    val baseSubscriptionPlus: StateFlow<IapSubscription?>
    val corePlans: StateFlow<HashMap<String, IapSubscription>>
    val plusPlans: StateFlow<HashMap<String, IapSubscription>>
    val newPurchase: SharedFlow<IapPurchase?>
    val cancelledPurchase: StateFlow<IapPurchase?>
    val adminLoggedIntoConsole: StateFlow<AdminLoggedIntoConsoleStatus>
    val currentPurchasedProduct: StateFlow<IapSubscription?>
    val userPurchaseResultEvent: Flow<IapPurchaseEvent>

    /**
     * True once the purchases are known, there are none and billing is ready.
     */
    val canPurchase: Boolean
    var analyticsNewSku: String?
    var analyticsOldSku: String?
    var existingPurchaseTokenHash: String?
    var isPurchaseInProgress: Boolean

    fun initBilling()

    fun findPurchase(purchaseTokenHash: String): IapPurchase?

    fun acknowledge(purchaseTokenHash: String)

    fun checkAdminLoggedInConsole(customization: Customization, username: String)

    fun refreshPurchaseInProgressFlag()

    fun setupProductForPurchase(iapSubscription: IapSubscription)

    fun setupProductForSubscriptionUpgradeChange(iapSubscription: IapSubscription)

    fun setupProductForSubscriptionDowngradeChange(iapSubscription: IapSubscription)

    fun launchPurchaseFlow(activity: Activity): Boolean

    fun launchCancellationFlow(activity: Activity, purchaseTokenHash: String): Boolean
}
