package com.seldezo.ui.iap

import com.seldezo.iap.IapSubscription
import com.seldezo.iap.domain.SeldezoWorkSubscriptionPlan

/**
 * The plans a network can change to: every offered plan with room for all of its current users.
 * Offers whose product id is not a work plan are skipped.
 */
class GetSelectableIapSubscriptionPlansUseCaseImpl {
    fun getSelectablePlans(
        currentNumberOfUsers: Int,
        activeSubscriptions: HashSet<IapSubscription>
    ): HashSet<SeldezoWorkSubscriptionPlan> {
        val plans = HashSet<SeldezoWorkSubscriptionPlan>()
        for (subscription in activeSubscriptions) {
            val plan = try {
                SeldezoWorkSubscriptionPlan.fromSubscription(subscription)
            } catch (e: IllegalArgumentException) {
                continue
            }
            if (plan.numberOfUsers >= currentNumberOfUsers) {
                plans.add(plan)
            }
        }
        return plans
    }
}
