/*
 * Backs the subscription management screens: it turns the purchased product and localized texts
 * into LiveData fields, and turns user actions into navigation, analytics, survey and billing
 * calls. The init block starts billing, then rebuilds every field each time the bus emits or the
 * billing client reports a purchased product. Both of these observers run in scopes that onCleared
 * cancels. Screen changes go through navigateTo, which sets the screen, updates the title and
 * records a screen view. Survey answers stay in cancelCategory and feedback until a submission
 * succeeds.
 */
package com.seldezo.ui.iap.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.Account
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.SubscriptionManagementAnalytics
import com.seldezo.analytics.UniversalAnalyticsEvent
import com.seldezo.config.IapConfig
import com.seldezo.core.Logger
import com.seldezo.core.SignInManager
import com.seldezo.iap.IapClient
import com.seldezo.iap.IapSubscription
import com.seldezo.iap.domain.SeldezoWorkSubscriptionPlan
import com.seldezo.localization.LanguageManager
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.iap.IapManageSource
import com.seldezo.ui.iap.data.IapSupportRepository
import com.seldezo.ui.iap.domain.ShouldShowCancellationSurveyUseCase
import com.seldezo.ui.iap.domain.StoreCancellationSurveySubmittedUseCase
import com.seldezo.ui.iap.model.IapCancelSurveyCategory
import com.seldezo.util.StringUtils
import com.seldezo.util.coroutines.ScopeHelper
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@HiltViewModel
class IapManageViewModel @Inject internal constructor(
    private val iapClient: IapClient,
    private val config: IapConfig,
    private val logger: Logger,
    private val pttBus: PttBus,
    private val accounts: Accounts,
    private val languageManager: LanguageManager,
    private val signInManager: SignInManager,
    private val analytics: AnalyticsController,
    private val subscriptionAnalytics: SubscriptionManagementAnalytics,
    private val supportRepository: IapSupportRepository,
    private val shouldShowCancellationSurvey: ShouldShowCancellationSurveyUseCase,
    private val surveySubmittedUseCase: StoreCancellationSurveySubmittedUseCase
) : ViewModel() {

    /**
     * Set only by updateTitle; it becomes null when the screen is neither Info nor Cancel.
     */
    private val titleData = MutableLiveData<String?>("")
    /**
     * Set only when the store's cancellation flow fails to launch.
     */
    private val errorData = MutableLiveData<String?>(null)

    private val screenData = MutableLiveData(IapManageScreen.Info)
    private val planNameData = MutableLiveData("")
    private val amountUsersData = MutableLiveData("")
    private val priceData = MutableLiveData<String?>("")
    private val changeTextData = MutableLiveData("")
    private val cancelTitleData = MutableLiveData("")
    private val canCancelData = MutableLiveData(false)
    private val cancelInfoData = MutableLiveData("")
    private val cancelDescData = MutableLiveData("")
    private val proceedButtonData = MutableLiveData("")
    private val backButtonData = MutableLiveData("")
    private val downgradeDisclaimerData = MutableLiveData("")
    private val loadErrorData = MutableLiveData("")
    private val showCancelConfirmData = MutableLiveData(false)

    val title: LiveData<String?> = titleData
    val error: LiveData<String?> = errorData
    val screen: LiveData<IapManageScreen> = screenData
    val planName: LiveData<String> = planNameData
    val amountUsers: LiveData<String> = amountUsersData
    val price: LiveData<String?> = priceData
    val changeText: LiveData<String> = changeTextData
    val canCancel: LiveData<Boolean> = canCancelData
    val cancelTitle: LiveData<String> = cancelTitleData
    val cancelInfo: LiveData<String> = cancelInfoData
    val cancelDesc: LiveData<String> = cancelDescData
    val backButton: LiveData<String> = backButtonData
    val proceedButton: LiveData<String> = proceedButtonData
    val downgradeDisclaimer: LiveData<String> = downgradeDisclaimerData
    val loadError: LiveData<String> = loadErrorData
    val showCancelConfirm: LiveData<Boolean> = showCancelConfirmData

    /**
     * Latest value from currentPurchasedProduct; it stays null until the first emission and again
     * when no product is purchased.
     */
    private var subscription: IapSubscription? = null
    /**
     * Together with feedback, this holds the survey answers until submitCancellationSurvey
     * succeeds and clears them.
     */
    private var cancelCategory: IapCancelSurveyCategory? = null
    private var feedback: String? = null
    private var source: IapManageSource? = null

    /**
     * Derived again on each read, so it always follows the latest subscription and is null when
     * there is none.
     */
    private val subscriptionPlan: SeldezoWorkSubscriptionPlan? get() = subscription?.let { SeldezoWorkSubscriptionPlan.fromSubscription(it) }

    private var pttScope: CoroutineScope? = null
    private var mainScope: CoroutineScope? = null

    /**
     * initBilling runs before the observers start, and the final updateTitle and populateFields
     * calls fill the LiveData before any emission arrives.
     */
    init {
        iapClient.initBilling()
        pttScope = ScopeHelper.supervisorMain().also { scope ->
            pttBus.collect(scope, 0, 2, 1, 21, 6, 66, 175, 179, 124) {
                populateFields()
            }
        }
        mainScope = CoroutineScope(Dispatchers.Main).also { scope ->
            scope.launch {
                // Each emission replaces the subscription and rebuilds the fields, so a null
                // product clears the plan name and price.
                iapClient.currentPurchasedProduct.collect { product ->
                    if (product != null) {
                        logger.write("(IAP) Purchase observation result: ${product.productId}")
                        subscription = product
                    } else {
                        logger.write("(IAP) Purchase observation result: null")
                        subscription = null
                    }
                    populateFields()
                }
            }
        }
        updateTitle()
        populateFields()
    }

    /**
     * Returns null when the formatted price is missing or empty, so the price field becomes null
     * instead of showing the template with an empty value.
     */
    private fun buildPriceText(): String? {
        val cost = StringUtils.nullIfEmpty(subscription?.formattedPrice)
        return cost?.let { languageManager.optString("iap_manage_price").replace("%value%", it) }
    }

    private fun submitCancellationSurvey() {
        val category = cancelCategory

        if (category == null) {
            logger.writeError("(IAP) Cancellation survey reason is null, cannot submit survey")
            return
        }

        // The submission runs in viewModelScope. A success clears the answers and records the
        // submission for the current account, while a failure only logs and keeps the answers.
        viewModelScope.launch {
            supportRepository.submitCancellationSurvey(category, feedback).collect { success ->
                if (success) {
                    logger.write("(IAP) Cancellation survey submitted successfully")
                    cancelCategory = null
                    feedback = null
                    surveySubmittedUseCase(accounts.current, true)
                } else {
                    logger.writeError("(IAP) Failed to submit cancellation survey")
                }
            }
        }
    }

    /**
     * Rewrites every field from the current subscription and language strings. It uses the
     * main-thread value setter, so both observers call it from main-dispatcher scopes.
     */
    private fun populateFields() {
        val account = accounts.current

        // Defaults
        var planName = ""
        var numberOfUsers = 0

        // Extract values from product ID
        subscription?.productId?.split("_")?.takeIf { it.size == 2 }?.let { parts ->
            planName = parts[0]
            numberOfUsers = parts[1].toIntOrNull() ?: 0
        }

        // Locale.ROOT keeps the result independent of the device locale, so "plus" becomes "Plus".
        if (!planName.isNullOrEmpty())
            // Capitalize first letter
            planName = planName[0].toString().uppercase(Locale.ROOT) + planName.substring(1)

        // Plan name
        planNameData.value = planName

        // Amount users
        numberOfUsers.toString().let { n ->
            amountUsersData.value = languageManager.optString("iap_manage_amount_users").replace("%value%", n)
        }

        // Subscription price
        priceData.value = buildPriceText()

        changeTextData.value = languageManager.optString("iap_manage_change_text")
        cancelTitleData.value = languageManager.optString("iap_manage_cancel_title")
        // Cancelling needs both a signed-in user and a purchase found for the account's stored
        // token hash.
        canCancelData.value = hasActivePurchase(account)

        cancelInfoData.value = languageManager.optString("iap_cancel_info")
        cancelDescData.value = languageManager.optString("iap_cancel_desc")
        proceedButtonData.value = languageManager.optString("iap_cancel_proceed_button")
        backButtonData.value = languageManager.optString("button_back")
        downgradeDisclaimerData.value = languageManager.optString("iap_manage_downgrade_disclaimer")
        loadErrorData.value = languageManager.optString("iap_manage_load_subscription_options_error")
    }

    /**
     * Reads the screen LiveData, so screenData must be set first, which is the order navigateTo
     * follows.
     */
    private fun updateTitle() {
        titleData.value = when(this.screen.value) {
            IapManageScreen.Info -> languageManager.optString("iap_manage_title")
            IapManageScreen.Cancel -> languageManager.optString("iap_cancel_title")
            else -> null
        }
    }

    /**
     * These two scopes are not tied to the ViewModel, so without this cancel the bus and purchase
     * collectors would outlive it.
     */
    override fun onCleared() {
        super.onCleared()
        pttScope?.cancel()
        pttScope = null
        mainScope?.cancel()
        mainScope = null
    }

    /**
     * Passing null clears any earlier feedback.
     */
    fun onFeedbackEntered(feedback: String? = null) {
        this.feedback = feedback
        navigateTo(IapManageScreen.Cancel)
    }

    fun onCancelCategorySelected(category: IapCancelSurveyCategory) {
        this.cancelCategory = category
    }

    fun onCancelBackClicked() {
        subscriptionAnalytics.trackSubscriptionCancelSecondaryCtaButtonClick()
        navigateTo(IapManageScreen.Info)
    }

    /**
     * The survey is sent only when a category was chosen, but the screen moves to Cancel either
     * way.
     */
    fun onCancelProceedClicked() {
        if (cancelCategory != null) {
            submitCancellationSurvey()
        }
        navigateTo(IapManageScreen.Cancel)
    }

    fun dismissCancelConfirm() {
        showCancelConfirmData.value = false
    }

    /**
     * The user count passed to analytics is null when there is no subscription.
     */
    fun onCancelSubscriptionClicked() {
        val plan = subscription?.let { SeldezoWorkSubscriptionPlan.fromSubscription(it) }
        subscriptionAnalytics.trackSubscriptionOptionsCancelSubscriptionButtonClick(plan?.numberOfUsers)

        // When the use case allows the survey, only the confirm flag is raised and no navigation
        // happens here.
        if (shouldShowCancellationSurvey(accounts.current)) {
            showCancelConfirmData.value = true
        } else {
            navigateTo(IapManageScreen.Cancel)
        }
    }

    fun onChangeSubscriptionClicked() {
        logger.write("(IAP) User is launching the Subscription Change flow")
        val plan = subscriptionPlan
        subscriptionAnalytics.trackSubscriptionOptionsManageSubscriptionButtonClick(plan?.numberOfUsers)
        navigateTo(IapManageScreen.Change)
    }

    fun onCancelFlowClicked(activity: Activity) {
        subscriptionAnalytics.trackSubscriptionCancelPrimaryCtaButtonClick()
        startCancellationFlow(activity)
    }

    /**
     * The source is read by trackScreenView, so it must be set before navigating for screen views
     * to include it.
     */
    fun setSource(source: String) {
        this.source = IapManageSource.fromSourceName(source)
    }

    /**
     * Only Info and Change send screen views; Cancel sends nothing.
     */
    private fun trackScreenView(screen: IapManageScreen) {
        when (screen) {
            IapManageScreen.Info -> subscriptionAnalytics.trackScreenViewSubscriptionOptions(source?.sourceName, subscriptionPlan?.numberOfUsers)
            IapManageScreen.Change -> subscriptionAnalytics.trackScreenViewManageSubscription(source?.sourceName, subscriptionPlan?.numberOfUsers)
            else -> {}
        }
    }

    fun navigateTo(screen: IapManageScreen) {
        screenData.value = screen
        updateTitle()
        trackScreenView(screen)
    }

    private fun startCancellationFlow(activity: Activity) {
        logger.write("(IAP) User is launching the cancellation flow")
        analytics.trackEvent(UniversalAnalyticsEvent("subscription_cancel"))
        // A missing token hash is passed as an empty string. A false return from the launch shows
        // a generic error text.
        val token = accounts.current.contactList.networkIapPurchaseTokenHash ?: ""
        if (!iapClient.launchCancellationFlow(activity, token)) {
            errorData.value = languageManager.optString("add_channel_error")
        }
    }

    /**
     * The empty-string fallback means an account without a stored hash is looked up with "" rather
     * than skipped.
     */
    private fun hasActivePurchase(account: Account): Boolean {
        return signInManager.isSignedIn &&
                iapClient.findPurchase(account.contactList.networkIapPurchaseTokenHash ?: "") != null
    }

}
