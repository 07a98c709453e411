/*
 * Groups subscriptions into core and plus maps by key, with optional base entries for each.
 */
package com.seldezo.ui.iap.viewmodel

import com.seldezo.iap.IapSubscription

private data class SeldezoWorkSubscriptionPlanData(
    val core: HashMap<String, IapSubscription>,
    val plus: HashMap<String, IapSubscription>,
    val baseCore: IapSubscription?,
    val basePlus: IapSubscription?
)
