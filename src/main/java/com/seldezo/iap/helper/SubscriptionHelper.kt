package com.seldezo.iap.helper

/**
 * The Google Play product ids of the subscriptions: "core_N" and "plus_N" for N users, 1 to 50.
 */
object SubscriptionHelper {
    private const val MAX_USERS = 50

    @JvmStatic
    fun coreProductIds(): List<String> = (1..MAX_USERS).map { "core_$it" }

    @JvmStatic
    fun plusProductIds(): List<String> = (1..MAX_USERS).map { "plus_$it" }
}
