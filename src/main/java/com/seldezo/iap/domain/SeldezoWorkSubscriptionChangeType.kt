package com.seldezo.iap.domain

/**
 * How a newly selected Seldezo Work plan relates to the current one.
 */
enum class SeldezoWorkSubscriptionChangeType {
    None,
    Upgrade,
    Downgrade
}
