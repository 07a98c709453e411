package com.seldezo.ui.workDomainFlow.domain

import com.seldezo.config.FirebaseConfig
import com.seldezo.iap.model.SubscriptionPlanType
import javax.inject.Inject

/** The order the subscription plans are shown in; the first is preselected. */
class SubscriptionPlanOrderUseCase @Inject constructor(
    private val firebaseConfig: FirebaseConfig,
) {
    operator fun invoke(): List<SubscriptionPlanType> =
        if (firebaseConfig.subscriptionTiersSwapPanels) {
            listOf(SubscriptionPlanType.CORE, SubscriptionPlanType.PLUS)
        } else {
            listOf(SubscriptionPlanType.PLUS, SubscriptionPlanType.CORE)
        }
}
