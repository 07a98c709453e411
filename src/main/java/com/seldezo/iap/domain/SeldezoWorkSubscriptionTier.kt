package com.seldezo.iap.domain

/**
 * Seldezo Work IapSubscription tiers.
 */
enum class SeldezoWorkSubscriptionTier(
    val rank: Int,
) {
    /**
     * Ranks must stay below 10 so that plan rank (users*10 plus this) still orders by users first.
     */
    Plus(rank = 1),
    Core(rank = 0),
}
