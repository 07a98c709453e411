package com.seldezo.iap

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult

/**
 * Logs the answer of Google Play to a purchase acknowledgement.
 */
class AcknowledgePurchaseListener(private val iapClient: IapClientImpl) : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            iapClient.logger.write("(IAP) Purchase acknowledged")
        } else {
            iapClient.logger.writeError("(IAP) Failed to acknowledge a purchase (${billingResult.responseCode}; ${billingResult.debugMessage})")
        }
    }
}
