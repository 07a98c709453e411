package com.seldezo.iap.domain

import com.seldezo.iap.IapSubscription

/**
 * Represents a Seldezo Work subscription plan.
 *
 * @param seldezoWorkTier The [SeldezoWorkSubscriptionTier] tier of this subscription plan.
 * @param numberOfUsers The number of users included in this subscription plan.
 * @param skuName The SKU name identifier for this subscription plan.
 * @param subscriptionPlanRank Rank of the subscription plan.
 */
data class SeldezoWorkSubscriptionPlan(
    val seldezoWorkTier: SeldezoWorkSubscriptionTier,
    val numberOfUsers: Int,
    val skuName: String,
    val subscriptionPlanRank: Int = numberOfUsers * 10 + seldezoWorkTier.rank,
) {
    companion object {
        /**
         * Tier comes from a case-insensitive "core" or "plus" prefix, and any other prefix throws
         * IllegalArgumentException. The default rank orders plans by users first: 5 Plus users
         * rank 51, above 5 Core (50) and below 6 Core (60).
         */
        fun fromSubscription(iapSubscription: IapSubscription): SeldezoWorkSubscriptionPlan {
            val productId = iapSubscription.productId

            val tier = when {
                productId.startsWith("core", ignoreCase = true) -> SeldezoWorkSubscriptionTier.Core
                productId.startsWith("plus", ignoreCase = true) -> SeldezoWorkSubscriptionTier.Plus
                else -> throw IllegalArgumentException("Unknown Seldezo Work IapSubscription subscription tier: $productId")
            }

            val numberOfUsers = parseUserCount(productId)

            return SeldezoWorkSubscriptionPlan(
                seldezoWorkTier = tier,
                numberOfUsers = numberOfUsers,
                skuName = productId
            )
        }

        /**
         * Users are the last underscore-separated segment, so "core_10" yields 10. A single
         * segment or a non-integer tail throws IllegalArgumentException.
         */
        private fun parseUserCount(productId: String): Int {
            val parts = productId.split("_")
            require(parts.size >= 2) {
                "Invalid Seldezo Work IapSubscription productId format: $productId"
            }

            return requireNotNull(parts.last().toIntOrNull()) {
                "Number of users not found in Seldezo Work IapSubscription productId: $productId"
            }
        }
    }
}
