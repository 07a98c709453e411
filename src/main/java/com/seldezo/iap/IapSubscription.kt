/*
 * Holds one subscription offer's display text, plan type, and price, both as formatted text and in
 * micros. When it is the current product, purchase registration reads its currency and
 * formattedPrice.
 */
package com.seldezo.iap

import com.android.billingclient.api.BillingFlowParams
import com.seldezo.iap.model.SubscriptionPlanType

data class IapSubscription(val productName: String,
                           val productId: String,
                           val productDescription: String,
                           val subscriptionPlanType: SubscriptionPlanType,
                           val formattedPrice: String,
                           val priceInMicros: Long,
                           val currency: String,
                           val productDetailsParams: BillingFlowParams.ProductDetailsParams? = null)
