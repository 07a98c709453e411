/*
 * Holds one purchase's product, token, hashed token, state and acknowledgement flag, and uses the
 * hash as its hash code and text form.
 */
package com.seldezo.iap

import com.android.billingclient.api.Purchase

class IapPurchase(val productName: String, val purchaseToken: String, val purchaseTokenHash: String,
                  val state: Int, val acknowledged: Boolean) {

    override fun equals(other: Any?): Boolean {
        // Returns true only when other is a billing-library Purchase whose token equals
        // purchaseTokenHash, ignoring case. Any other type, or a null token, gives false.
        return (other as? Purchase)?.purchaseToken?.let { token -> token.compareTo(purchaseTokenHash, true) == 0 } ?: false
    }

    override fun hashCode(): Int {
        return purchaseTokenHash.hashCode()
    }

    override fun toString(): String {
        return purchaseTokenHash
    }
}
