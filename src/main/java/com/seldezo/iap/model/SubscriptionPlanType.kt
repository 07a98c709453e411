/*
 * Defines the two plan kinds, each paired with a lowercase text value.
 */
package com.seldezo.iap.model

/**
 * Texts match the product ID prefixes that SeldezoWorkSubscriptionPlan checks, ignoring case.
 */
enum class SubscriptionPlanType(val text: String) {
    PLUS("plus"),
    CORE("core")
}
