/*
 * Wraps the Play Billing client to load subscription products, track the user's subscription
 * purchases and run the purchase, plan-change and cancellation flows, and also makes a signed HTTP
 * check of the admin console login. Startup is a chain of callbacks: initBilling builds the client
 * and connects, onBillingSetupFinished queries product details, a successful details response
 * fills the core and plus plan maps and then queries existing purchases, and purchase callbacks
 * rebuild or update the purchase list. Each callback hands its work to a coroutine scope on the
 * main dispatcher, which changes the shared purchase list, plan flows and retry delay. Callers
 * must choose a product with a setupProductFor method before launchPurchaseFlow, and the outcome
 * comes back through onPurchasesUpdated as flow emissions.
 */
package com.seldezo.iap

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.SubscriptionUpdateParams
import com.android.billingclient.api.BillingFlowParams.SubscriptionUpdateParams.ReplacementMode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import com.seldezo.accounts.Accounts
import com.seldezo.core.Customization
import com.seldezo.core.Logger
import com.seldezo.crypto.Crypto
import com.seldezo.di.MainDispatcher
import com.seldezo.iap.helper.SubscriptionHelper
import com.seldezo.iap.model.IapPurchaseEvent
import com.seldezo.iap.model.SubscriptionPlanType
import com.seldezo.network.HttpClient
import com.seldezo.util.StringUtils
import com.seldezo.util.UrlEncoder
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Objects
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Registers itself as the billing client's purchase listener and passes itself as the callback for
 * connection, product detail and purchase queries, so every billing result arrives through the
 * overrides below.
 */
class IapClientImpl @Inject constructor(
    @ApplicationContext val context: Context,
    val logger: Logger,
    val crypto: Crypto,
    val accounts: Accounts,
    @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    private val httpClientFactory: Provider<HttpClient>
) : IapClient, PurchasesUpdatedListener, PurchasesResponseListener,
    BillingClientStateListener, ProductDetailsResponseListener {

    /**
     * One backoff value is shared by billing reconnects and product detail retries. Each wait
     * doubles it while it is below 600, so the waits run 10, 20, 40, 80, 160, 320, 640 and then
     * stay at 640 seconds. It is reset to 10 only after a successful product details response.
     */
    private var retryDelaySeconds = MIN_RETRY_DELAY_SECONDS
    /**
     * Every coroutine launched in this class runs on mainDispatcher, including the work handed
     * over from billing callbacks.
     */
    private val scope = CoroutineScope(mainDispatcher)
    /**
     * Holds one entry for each pair of a purchase and one of its product ids that is a known core
     * or plus plan. A purchase that covers two known ids adds two entries with the same token.
     */
    private val purchases = ArrayList<IapPurchase>()
    /**
     * Set to the plan that matches the most recently processed purchase product. It becomes null
     * when that product id is missing from both plan maps.
     */
    private val currentPurchasedProductMutable = MutableStateFlow<IapSubscription?>(null)
    /**
     * Has no replay or buffer, so an event that is emitted while nothing collects is dropped.
     */
    private val purchaseEvents = MutableSharedFlow<IapPurchaseEvent>()

    /**
     * Set inside the launched coroutine of initBilling, so only the first call builds a client.
     */
    private var billingInitialized = false
    private var billingClient: BillingClient? = null
    /**
     * Built by the setupProductFor methods and used by launchPurchaseFlow. It keeps its previous
     * value when a setup method returns early.
     */
    private var billingFlowParams: BillingFlowParams? = null
    private var purchasesQueried = false

    /*
     * Public properties
     */

    override val update = MutableStateFlow(0L)
    override val baseSubscriptionCore = MutableStateFlow<IapSubscription?>(null)
    override val baseSubscriptionPlus = MutableStateFlow<IapSubscription?>(null)
    /**
     * Maps product id to plan. Each map is replaced as a whole on every successful product details
     * response.
     */
    override val corePlans = MutableStateFlow<HashMap<String, IapSubscription>>(HashMap())
    override val plusPlans = MutableStateFlow<HashMap<String, IapSubscription>>(HashMap())
    /**
     * Shared flow with no replay, so only collectors that are active at emission time see a new
     * purchase.
     */
    override val newPurchase = MutableSharedFlow<IapPurchase?>()
    override val cancelledPurchase = MutableStateFlow<IapPurchase?>(null)
    override val adminLoggedIntoConsole = MutableStateFlow(AdminLoggedIntoConsoleStatus.INITIAL)
    /**
     * Elvis binds tighter than &&, so a null client gives false. A purchase is possible only after
     * purchases were queried, with none recorded and a ready client.
     */
    override val canPurchase: Boolean
        get() = purchasesQueried && purchases.isEmpty() && billingClient?.isReady ?: false  // Purchase is already made

    override val currentPurchasedProduct: StateFlow<IapSubscription?> = currentPurchasedProductMutable
    override val userPurchaseResultEvent: Flow<IapPurchaseEvent> = purchaseEvents

    override var analyticsNewSku: String? = null
    override var analyticsOldSku: String? = null
    override var existingPurchaseTokenHash: String? = null
    override var isPurchaseInProgress: Boolean = false

    /**
     * Runs on the scope so the purchase list is read on the same dispatcher that changes it.
     * Requests acknowledgment only for a known purchase that is PURCHASED and not yet
     * acknowledged; every other case is logged and ignored.
     */
    override fun acknowledge(purchaseTokenHash: String) {
        scope.launch {
            val purchase = findPurchase(purchaseTokenHash)
            if (purchase == null) {
                logger.writeError("(IAP) Failed to acknowledge a purchase (can't find $purchaseTokenHash)")
                return@launch
            }

            if (purchase.state != Purchase.PurchaseState.PURCHASED) {
                logger.writeError("(IAP) Failed to acknowledge a purchase (incorrect purchase state ${purchase.state})")
                return@launch
            }

            if (purchase.acknowledged) {
                logger.writeError("(IAP) Failed to acknowledge a purchase (already acknowledged)")
                return@launch
            }

            val params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient?.acknowledgePurchase(params, AcknowledgePurchaseListener(this@IapClientImpl))
        }
    }

    override fun checkAdminLoggedInConsole(customization: Customization, username: String) {
        // With no check URL configured the status is left unchanged and no request is made.
        val url = customization.adminSignonCheckUrl ?: return
        val client = httpClientFactory.get()
        // Resetting to INITIAL first means collectors do not keep the result of a previous check
        // while this one is pending.
        adminLoggedIntoConsole.value = AdminLoggedIntoConsoleStatus.INITIAL

        val listener = AdminLoggedInListener(client, this)
        // The signed text is the lowercase or uppercase hex form that crypto.bytesToHex produces
        // from the SHA-256 of the URL's UTF-8 bytes, not the URL itself.
        val urlHash = crypto.bytesToHex(crypto.getSha256(StringUtils.toUtf8(url)))
        val key = accounts.current.rsaKeyPair
        if (key == null) {
            logger.writeError("(IAP) Unable to check admin login status (null rsa key pair)")
            adminLoggedIntoConsole.value = AdminLoggedIntoConsoleStatus.NETWORK_ERROR
            return
        }

        // The server receives the username and this signature as request headers. The listener is
        // registered before get so that it is in place for the response.
        val signature = key.keyPrivate.sign(StringUtils.toUtf8(urlHash))
        client.setRequestHeader("Username", username)
        client.setRequestHeader("Signature", signature)
        client.setListener(listener)
        client.get(url, null, true, true, null)
    }

    /**
     * Compares ignoring case, so a hash given in upper or lower case hex matches the stored one.
     * Returns the first match, which matters when one token appears under two product ids.
     */
    override fun findPurchase(purchaseTokenHash: String): IapPurchase? {
        for (purchase in purchases) {
            if (purchase.purchaseTokenHash.equals(purchaseTokenHash, true)) {
                return purchase
            }
        }

        return null
    }

    override fun initBilling() {
        scope.launch {
            // Repeated calls are ignored.
            if (billingInitialized) {
                return@launch
            }

            billingInitialized = true
            // Only one-time products are enabled for pending purchases; subscriptions are queried
            // with the SUBS type elsewhere.
            billingClient = BillingClient.newBuilder(context)
                .setListener(this@IapClientImpl)
                .enablePendingPurchases(
                    PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build()
                )
                .build()

            startBillingConnection()
        }
    }

    /**
     * Opens the store's subscription management page for the purchase's product and this app's
     * package instead of cancelling in code. The product name and package name are URL-encoded
     * before they are put into the query string.
     */
    override fun launchCancellationFlow(activity: Activity, purchaseTokenHash: String): Boolean {
        val purchase = findPurchase(purchaseTokenHash)
        if (purchase == null) {
            logger.writeError("(IAP) Failed to launch cancellation flow (can't find $purchaseTokenHash)")
            return false
        }

        val productName = UrlEncoder.encode(purchase.productName)
        val packageName = UrlEncoder.encode(context.packageName)
        val url = Uri.parse(String.format(SUBSCRIPTION_URL_FORMAT, productName, packageName))
        val intent = Intent(Intent.ACTION_VIEW, url)
        try {
            activity.startActivity(intent)
            // Set only once startActivity has returned without throwing. It records that the page
            // was opened, not that the user cancelled.
            cancelledPurchase.value = purchase
        } catch (err: Throwable) {
            logger.writeError("(IAP) Failed to launch cancellation flow", err)
            return false
        }

        return true
    }

    /**
     * Returns true once the billing screen opens. The purchase result arrives later through
     * onPurchasesUpdated.
     */
    override fun launchPurchaseFlow(activity: Activity): Boolean {
        val client = billingClient
        if (client == null) {
            logger.writeError("(IAP) Failed to launch the purchase flow (billing is not started)")
            return false
        }

        if (!client.isReady) {
            logger.writeError("(IAP) Failed to launch purchase flow (billing is not ready)")
            return false
        }

        // Filled only by a setupProductFor call, so without one the flow cannot be launched.
        val info = billingFlowParams
        if (info == null) {
            logger.writeError("(IAP) Failed to launch the purchase flow (billing info is not available)")
            return false
        }

        // Launch purchase flow
        val result = client.launchBillingFlow(activity, info)
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            logger.writeError("(IAP) Failed to launch the purchase flow  (${result.responseCode}; ${result.debugMessage})")
            return false
        }

        logger.write("(IAP) Launched the purchase flow")
        return true
    }

    override fun onBillingServiceDisconnected() {
        logger.writeError("(IAP) Billing disconnected")
        scheduleReconnect()
    }

    /**
     * Moves straight to the product details query without checking billingResult's response code.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        logger.write("(IAP) Billing setup is done")
        scope.launch {
            bumpUpdateCounter()
            queryProductDetails()
        }
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsResult: QueryProductDetailsResult
    ) {
        // Values are read from the results before the coroutine starts, and the handling then runs
        // on the scope.
        val responseCode = billingResult.responseCode
        val productDetailList = productDetailsResult.productDetailsList
        scope.launch {
            handleProductDetailsResponse(
                responseCode,
                this@IapClientImpl,
                billingResult,
                productDetailList
            )
        }
    }

    // Listener for purchase updates
    override fun onPurchasesUpdated(billingResult: BillingResult, updatedPurchases: List<Purchase>?) {
        // USER_CANCELED emits UserCancelled, any other error emits Failure with its code and
        // reconnects only on SERVICE_DISCONNECTED. OK with a null list just bumps the counter.
        val responseCode = billingResult.responseCode
        scope.launch {
            // Error
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                // User cancelled purchase
                if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    scope.launch { onPurchaseCancelled() }
                    logger.write("(IAP) Purchase was cancelled by the user")
                    return@launch
                }

                // Other errors
                logger.writeError("(IAP) Purchase failed (${billingResult.responseCode}; ${billingResult.debugMessage})")
                scope.launch { onPurchaseFailed(billingResult) }
                if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                    scheduleReconnect()
                }

                return@launch
            }

            // Success but no purchases
            if (updatedPurchases == null) {
                bumpUpdateCounter()
                return@launch
            }

            // Get subscription product ids
            val plans = listOf(SubscriptionHelper.coreProductIds(), SubscriptionHelper.plusProductIds()).flatten()

            // Test all purchases
            for (purchase in updatedPurchases) {
                val availablePlans = purchase.products.filter { plans.contains(it) }
                for (sku in availablePlans) {
                    currentPurchasedProductMutable.emit(findSubscription(sku))
                    val purchaseTokenHash = computePurchaseTokenHash(purchase)
                    val iapPurchase = IapPurchase(
                        productName = Objects.requireNonNull(sku),
                        purchaseToken = Objects.requireNonNull(purchase.purchaseToken),
                        purchaseTokenHash = purchaseTokenHash,
                        state = purchase.purchaseState,
                        acknowledged = purchase.isAcknowledged
                    )

                    // Looks for an entry equal to the new one using IapPurchase's equality. A
                    // match replaces that entry in place, otherwise the entry is appended and
                    // announced.
                    val index = this@IapClientImpl.purchases.indexOf(iapPurchase)

                    if (index < 0) {
                        logger.write("(IAP) Purchase $purchaseTokenHash succeeded")
                        this@IapClientImpl.purchases.add(iapPurchase)
                        // Emits the Success event in a separate coroutine so it does not wait on
                        // newPurchase collectors, and the other way round.
                        scope.launch { onNewPurchaseAdded() }
                        newPurchase.emit(iapPurchase)
                    } else {
                        logger.write("(IAP) Purchase $purchaseTokenHash changed")
                        this@IapClientImpl.purchases[index] = iapPurchase
                    }

                    // Always refers to the first entry of the list, so the purchase that was just
                    // processed is not necessarily the one chosen.
                    existingPurchaseTokenHash = this@IapClientImpl.purchases.firstOrNull()?.purchaseTokenHash
                }
            }

            bumpUpdateCounter()
        }
    }

    override fun onQueryPurchasesResponse(billingResult: BillingResult, existingPurchases: List<Purchase>) {
        val responseCode = billingResult.responseCode
        scope.launch {
            // Error
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                logger.writeError("(IAP) Purchase list request failed (${billingResult.responseCode}; ${billingResult.debugMessage})")
                if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                    scheduleReconnect()
                }
                return@launch
            }

            // Success
            this@IapClientImpl.purchases.clear()
            if (existingPurchases.isEmpty()) {
                logger.write("(IAP) No purchases were found")
                return@launch
            }

            // Get subscription product ids
            val plans = listOf(SubscriptionHelper.coreProductIds(), SubscriptionHelper.plusProductIds()).flatten()

            // Test all purchases
            for (purchase in existingPurchases) {
                val availablePlans = purchase.products.filter { plans.contains(it) }
                for (sku in availablePlans) {
                    currentPurchasedProductMutable.emit(findSubscription(sku))
                    val purchaseTokenHash = computePurchaseTokenHash(purchase)
                    logger.write("(IAP) Found a purchase $purchaseTokenHash")
                    this@IapClientImpl.purchases.add(
                        IapPurchase(
                            productName = Objects.requireNonNull(sku),
                            purchaseToken = Objects.requireNonNull(purchase.purchaseToken),
                            purchaseTokenHash = purchaseTokenHash,
                            state = purchase.purchaseState,
                            acknowledged = purchase.isAcknowledged
                        )
                    )
                }
            }
        }

        existingPurchaseTokenHash = this@IapClientImpl.purchases.firstOrNull()?.purchaseTokenHash

        purchasesQueried = true
        bumpUpdateCounter()
    }

    override fun refreshPurchaseInProgressFlag() {
        // Can only clear the flag: it stays true only if it was true and the current contact list
        // still marks a trial network.
        isPurchaseInProgress = isPurchaseInProgress && accounts.current.contactList.trialNetwork
    }

    /**
     * Prepares a plain new purchase. A plan without productDetailsParams leaves billingFlowParams
     * unchanged.
     */
    override fun setupProductForPurchase(iapSubscription: IapSubscription) {
        val product = iapSubscription.productDetailsParams ?: return
        val detailsInfo = listOf(product)
        billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(detailsInfo)
            .build()
    }

    /**
     * Prepares a plan change from the last recorded purchase using DEFERRED replacement. It does
     * nothing if the plan has no details params or no purchase is recorded, so a later launch
     * would use whatever params were set before.
     */
    override fun setupProductForSubscriptionDowngradeChange(iapSubscription: IapSubscription) {
        val product = iapSubscription.productDetailsParams ?: return
        val detailsInfo = listOf(product)

        // Existing purchases
        if (purchases.isEmpty()) {
            return
        }

        val updateParams = SubscriptionUpdateParams.newBuilder()
            .setSubscriptionReplacementMode(ReplacementMode.DEFERRED)
            .setOldPurchaseToken(purchases.last().purchaseToken)
            .build()

        billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(detailsInfo)
            .setSubscriptionUpdateParams(updateParams)
            .build()
    }

    /**
     * Same as the downgrade setup but uses WITHOUT_PRORATION replacement, again taking the old
     * token from the last recorded purchase.
     */
    override fun setupProductForSubscriptionUpgradeChange(iapSubscription: IapSubscription) {
        val product = iapSubscription.productDetailsParams ?: return
        val detailsInfo = listOf(product)

        // Existing purchases
        if (purchases.isEmpty()) {
            return
        }

        val updateParams = SubscriptionUpdateParams.newBuilder()
            .setSubscriptionReplacementMode(ReplacementMode.WITHOUT_PRORATION)
            .setOldPurchaseToken(purchases.last().purchaseToken)
            .build()

        billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(detailsInfo)
            .setSubscriptionUpdateParams(updateParams)
            .build()
    }

    /*
     * Private methods
     */

    private fun handleProductDetailsResponse(
        responseCode: Int,
        client: IapClientImpl,
        billingResult: BillingResult,
        productDetailList: List<ProductDetails>
    ) {
        // On failure the plan maps keep their old contents and a retry is scheduled with the
        // shared backoff.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            logger.writeError("(IAP) Product details request failed (${billingResult.responseCode}; ${billingResult.debugMessage})")
            scheduleProductDetailsRetry()
            return
        }
        retryDelaySeconds = MIN_RETRY_DELAY_SECONDS
        val corePlansFound = HashMap<String, IapSubscription>()
        val plusPlansFound = HashMap<String, IapSubscription>()
        // Products that have no subscription offer, or an offer with no pricing phase, are skipped
        // and appear in neither map.
        for (details in productDetailList) {
            // The first offer and its first pricing phase give the price shown.
            val offer = details.subscriptionOfferDetails?.firstOrNull() ?: continue
            val phase = offer.pricingPhases.pricingPhaseList.firstOrNull() ?: continue
            // Product ids starting with "plus_" go into the plus map and all others into the core
            // map, so "plus_1" is plus and "core_1" is core.
            val isPlus = details.productId.startsWith(PLUS_SKU_PREFIX)
            val subscription = IapSubscription(
                productName = details.name,
                productId = details.productId,
                productDescription = details.description,
                subscriptionPlanType = if (isPlus) SubscriptionPlanType.PLUS else SubscriptionPlanType.CORE,
                formattedPrice = phase.formattedPrice,
                priceInMicros = phase.priceAmountMicros,
                currency = phase.priceCurrencyCode,
                productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(details)
                    .setOfferToken(offer.offerToken)
                    .build()
            )
            (if (isPlus) plusPlansFound else corePlansFound)[details.productId] = subscription
        }
        logger.write("(IAP) Received ${productDetailList.size} product details")
        client.corePlans.value = corePlansFound
        client.plusPlans.value = plusPlansFound
        // The base plans are looked up by fixed ids and become null when those products were not
        // returned.
        client.baseSubscriptionCore.value = corePlansFound[CORE_SKU]
        client.baseSubscriptionPlus.value = plusPlansFound[PLUS_SKU]
        // Purchases are queried only after plan maps are filled, so that findSubscription can
        // resolve purchase product ids.
        queryPurchases()
        bumpUpdateCounter()
    }

    private suspend fun onNewPurchaseAdded() {
        purchaseEvents.emit(IapPurchaseEvent.Success)
    }

    private suspend fun onPurchaseCancelled() {
        purchaseEvents.emit(IapPurchaseEvent.UserCancelled)
    }

    private suspend fun onPurchaseFailed(billingResult: BillingResult) {
        purchaseEvents.emit(IapPurchaseEvent.Failure(billingResult.responseCode))
    }

    /**
     * Read-then-write of the value, relying on being called from the scope's dispatcher or billing
     * callbacks.
     */
    private fun bumpUpdateCounter() {
        update.value = update.value + 1L
    }

    /**
     * Does not connect when the client is ready, connected or connecting, so repeated reconnect
     * timers do not open parallel connections. A null client makes every check false and the start
     * call a no-op.
     */
    private fun startBillingConnection() {
        val client = billingClient
        if (client != null && client.isReady) {
            return
        }
        if (billingClient?.connectionState == BillingClient.ConnectionState.CONNECTED) {
            return
        }
        if (billingClient?.connectionState == BillingClient.ConnectionState.CONNECTING) {
            return
        }
        try {
            billingClient?.startConnection(this)
        } catch (err: IllegalStateException) {
            logger.writeError("(IAP) Unable to start billing connection", err)
            return
        }
    }

    /**
     * Waits the current backoff before reconnecting and doubles it afterwards, so the next failure
     * waits longer.
     */
    private fun scheduleReconnect() {
        scope.launch {
            if (retryDelaySeconds < MIN_RETRY_DELAY_SECONDS) {
                retryDelaySeconds = MIN_RETRY_DELAY_SECONDS
            }
            val delayInSeconds: Long = retryDelaySeconds
            logger.writeError("(IAP) Waiting to reconnect to billing for $delayInSeconds s")
            delay(delayInSeconds * 1000)
            if (retryDelaySeconds < MAX_RETRY_DELAY_SECONDS) {
                retryDelaySeconds *= 2
            }
            startBillingConnection()
        }
    }

    /**
     * Same backoff as scheduleReconnect with the same shared delay, but it repeats the product
     * details query instead of reconnecting.
     */
    private fun scheduleProductDetailsRetry() {
        scope.launch {
            if (retryDelaySeconds < MIN_RETRY_DELAY_SECONDS) {
                retryDelaySeconds = MIN_RETRY_DELAY_SECONDS
            }
            val delayInSeconds: Long = retryDelaySeconds
            logger.writeError("(IAP) Waiting to request product details for $delayInSeconds s")
            delay(delayInSeconds * 1000)
            if (retryDelaySeconds < MAX_RETRY_DELAY_SECONDS) {
                retryDelaySeconds *= 2
            }
            queryProductDetails()
        }
    }

    private fun queryProductDetails() {
        logger.write("(IAP) Querying product details")
        // Asks for every core and plus product id as a subscription product; the response arrives
        // in onProductDetailsResponse.
        val plans = listOf(SubscriptionHelper.coreProductIds(), SubscriptionHelper.plusProductIds()).flatten()
        val productList = ArrayList<QueryProductDetailsParams.Product>(plans.size)
        for (plan in plans) {
            productList.add(
                QueryProductDetailsParams.Product.newBuilder().setProductId(plan)
                    .setProductType(BillingClient.ProductType.SUBS).build()
            )
        }

        val paramsBuilder = QueryProductDetailsParams.newBuilder()
        paramsBuilder.setProductList(productList)
        billingClient?.queryProductDetailsAsync(paramsBuilder.build(), this)
    }

    /**
     * Asks only for subscription purchases; the response arrives in onQueryPurchasesResponse.
     */
    private fun queryPurchases() {
        logger.write("(IAP) Querying purchases")
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        billingClient?.queryPurchasesAsync(params, this)
    }

    private fun findSubscription(productId: String): IapSubscription? {
        // Prefers the core map, and a product id found in neither map gives null.
        return if (corePlans.value[productId] == null) plusPlans.value[productId] else corePlans.value[productId]
    }

    /**
     * Hex of the SHA-256 of the token's UTF-8 bytes. This is the key that findPurchase,
     * acknowledge and the cancellation flow take.
     */
    private fun computePurchaseTokenHash(purchase: Purchase): String {
        val purchaseTokenBytes = purchase.purchaseToken.toByteArray(Charsets.UTF_8)
        val purchaseTokenHash: ByteArray = crypto.getSha256(purchaseTokenBytes)
        return crypto.bytesToHex(purchaseTokenHash)
    }

    companion object {
        private const val PLUS_SKU_PREFIX = "plus_"

        private const val CORE_SKU = "core_1"
        private const val PLUS_SKU = "plus_1"

        /**
         * The first %s receives the encoded product name and the second the encoded package name.
         */
        private const val SUBSCRIPTION_URL_FORMAT = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s"
        private const val MIN_RETRY_DELAY_SECONDS = 10L
        private const val MAX_RETRY_DELAY_SECONDS = 600L
    }
}
