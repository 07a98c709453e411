/*
 * Sends each new purchase from the IAP client to the current account's registration endpoint, then
 * acknowledges it once the server accepts it. init starts collectors on a main-dispatcher scope.
 * registerPurchase builds a JSON body, signs the hex SHA-256 of its exact bytes with the account's
 * RSA private key, and posts it. Each request gets its own listener, which clears itself on either
 * outcome. Only on success does it call acknowledge with the token hash. Cancellations are only
 * logged.
 */
package com.seldezo.iap

import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.core.Logger
import com.seldezo.core.UiManager
import com.seldezo.crypto.Crypto
import com.seldezo.di.MainDispatcher
import com.seldezo.localization.LanguageManager
import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListenerAdapter
import com.seldezo.util.StringUtils
import com.seldezo.util.TimeHelper

import dagger.Lazy

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.json.JSONObject

class IapSeldezoWorkClientImpl @Inject constructor(
    private val iapClient: Lazy<IapClient>,
    @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    private val accounts: Accounts,
    private val logger: Logger,
    private val crypto: Crypto,
    private val uiManager: UiManager,
    private val languageManager: LanguageManager,
    private val httpClientProvider: Provider<HttpClient>,
    private val analytics: AnalyticsController
) : IapSeldezoWorkClient {

    /**
     * Set by the first new-purchase coroutine to run. Later runs of that coroutine see it and
     * return without collecting a second time.
     */
    private var initialized = false
    private val scope = CoroutineScope(mainDispatcher)

    companion object {
        private const val LOG_TAG = "(ZW)"
    }

    override fun init() {
        scope.launch {
            if (initialized) {
                return@launch
            }
            initialized = true
            // Null emissions are skipped. Each non-null purchase triggers one registration
            // request.
            iapClient.get().newPurchase.collect { iapPurchase ->
                if (iapPurchase != null) {
                    registerPurchase(iapPurchase)
                }
            }
        }

        scope.launch {
            iapClient.get().cancelledPurchase.collect {
                if (it != null ) {
                    logger.write("$LOG_TAG IAP billing cancellation requested for ${accounts.current.networkUrl}")
                }
            }
        }
    }

    /**
     * Returns early, with only an error log, when the account has no endpoint or no RSA key pair.
     * In that case the purchase is neither sent nor acknowledged.
     */
    private fun registerPurchase(purchase: IapPurchase) {
        val networkCustomization = accounts.current
        val purchaseInfoUrl = networkCustomization.customization.registerSeldezoWorkIapPurchaseUrl
        purchaseInfoUrl ?: run {
            logger.writeError("$LOG_TAG Failed to setup iap billing for ${accounts.current.networkUrl} (no endpoint)")
            return
        }

        val keyPair = networkCustomization.rsaKeyPair ?: run {
            logger.writeError("$LOG_TAG Failed to setup iap billing for ${accounts.current.networkUrl} (null rsa key pair)")
            return
        }

        logger.write("$LOG_TAG Setting iap billing for ${accounts.current.networkUrl} using $purchaseInfoUrl")

        val data = JSONObject()
        data.put("username", accounts.current.username)
        data.put("platform", "android")
        data.put("productId", purchase.productName)
        data.put("token", purchase.purchaseToken)
        // Integer division by 1000 drops the last three digits; for example, 12345678 becomes
        // 12345.
        data.put("ts", TimeHelper.getServerSystemTime() / 1000L)
        iapClient.get().apply {
            // Report a subscription change to analytics.
            analyticsOldSku?.let {
                if (it.isNotBlank()) {
                    analytics.trackEvent(
                        BaseAnalyticsEvent("subscription_changed")
                            .addProperty("previous_sku", iapClient.get().analyticsOldSku)
                            .addProperty("new_sku", iapClient.get().analyticsNewSku)
                    )
                }
            }
            (currentPurchasedProduct.value as? IapSubscription)?.apply {
                data.put("currency", currency)
                data.put("price_local_currency", formattedPrice)
            }
        }

        // The signature covers the hex text of the SHA-256 of these bytes, and these same bytes
        // are posted. The body therefore must not change after this point, or the signature no
        // longer matches it.
        val dataBytes = StringUtils.toUtf8(data.toString())
        val hashed = crypto.bytesToHex(crypto.getSha256(dataBytes))
        val signatureBase64 = keyPair.keyPrivate.sign(StringUtils.toUtf8(hashed))

        val client = httpClientProvider.get()
        client.readErrors = true
        client.listener = registerPurchaseListener(client, this, purchase)
        client.setRequestHeader("Username", networkCustomization.username)
        client.setRequestHeader("Signature", signatureBase64)
        client.post(purchaseInfoUrl, dataBytes, "application/json", null,
            true, true, null, false)
    }

    /**
     * Once the network has registered the purchase, it is acknowledged to Google Play.
     */
    private fun registerPurchaseListener(client: HttpClient, owner: IapSeldezoWorkClientImpl, purchase: IapPurchase) =
        object : HttpClientListenerAdapter() {
            override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?) {
                client.listener = null
                owner.logger.write("$LOG_TAG Registered iap purchase $purchase for ${owner.accounts.current.networkUrl}")
                // Acknowledgement happens only here, after the server has accepted the
                // registration, and it is keyed by the token hash rather than the raw token.
                owner.iapClient.get().acknowledge(purchase.purchaseTokenHash)
            }

            override fun onHttpError(sender: HttpClient?, error: Int, message: String?, response: Array<ByteArray>?) {
                // On failure the purchase is only logged; nothing here retries or acknowledges it.
                client.listener = null
                owner.logger.writeError("$LOG_TAG Failed to register iap purchase $purchase ($error; $message; ${StringUtils.fromUtf8(response)})")
            }
        }
}
