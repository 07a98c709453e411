package com.seldezo.iap.domain

import com.seldezo.iap.IapSubscription
import javax.inject.Inject

/**
 * Compares two subscriptions by plan rank: more users, or the same users on a higher tier, is an
 * upgrade.
 */
class GetSeldezoWorkIapSubscriptionChangeTypeUseCaseImpl @Inject constructor() {

    fun getChangeType(current: IapSubscription, selected: IapSubscription): SeldezoWorkSubscriptionChangeType {
        val currentRank = SeldezoWorkSubscriptionPlan.fromSubscription(current).subscriptionPlanRank
        val selectedRank = SeldezoWorkSubscriptionPlan.fromSubscription(selected).subscriptionPlanRank
        return when {
            selectedRank > currentRank -> SeldezoWorkSubscriptionChangeType.Upgrade
            selectedRank < currentRank -> SeldezoWorkSubscriptionChangeType.Downgrade
            else -> SeldezoWorkSubscriptionChangeType.None
        }
    }

    fun execute(current: IapSubscription, selected: IapSubscription): SeldezoWorkSubscriptionChangeType =
        getChangeType(current, selected)
}
