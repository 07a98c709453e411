/*
 * Runs the screen for changing an existing in-app subscription: it loads the core and plus plan
 * maps, the current purchase and the network's user count, then exposes prices, user-count
 * options, texts and the selection as state flows. User choices of plan type and user count meet
 * in updateSelectedProduct, which looks up the matching product and publishes its price.
 * startPurchase compares that selection with the current purchase, sets up the billing client for
 * a plain purchase, upgrade or downgrade, and launches the flow. The change type it records picks
 * the message sent once the purchase succeeds. Support form requests, submissions and dismissals
 * are timed from formOpenTick and reported to analytics.
 */
package com.seldezo.ui.iap.view

import dagger.hilt.android.lifecycle.HiltViewModel
import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.analytics.AdaptyHelper
import com.seldezo.analytics.SubscriptionManagementAnalytics
import com.seldezo.config.IapConfig
import com.seldezo.core.Customizations
import com.seldezo.core.Logger
import com.seldezo.iap.IapClient
import com.seldezo.iap.IapSubscription
import com.seldezo.iap.domain.GetSeldezoWorkIapSubscriptionChangeTypeUseCaseImpl
import com.seldezo.iap.domain.SeldezoWorkSubscriptionChangeType
import com.seldezo.iap.domain.SeldezoWorkSubscriptionPlan
import com.seldezo.iap.domain.SeldezoWorkSubscriptionTier
import com.seldezo.iap.model.SubscriptionPlanType
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.contacts.domain.GetNetworkUserCountUseCase
import com.seldezo.ui.contacts.model.ClickifyData
import com.seldezo.ui.contacts.model.SubscriptionTiersTextData
import com.seldezo.ui.contacts.ui.SubscriptionTiersScreenViewModel
import com.seldezo.ui.contacts.ui.WorkSubscriptionTiersScreenUiState
import com.seldezo.ui.iap.GetSelectableIapSubscriptionPlansUseCaseImpl
import com.seldezo.ui.iap.domain.CreateIapSupportTicketUseCase
import com.seldezo.ui.iap.domain.GetIapSupportVisualEffect
import com.seldezo.ui.iap.model.IapSupportCategory
import com.seldezo.ui.iap.model.IapSupportFormVisualEffect
import com.seldezo.ui.iap.model.SubscriptionTiersConstants
import com.seldezo.ui.workDomainFlow.analytics.IapSupportAnalyticsSource
import com.seldezo.ui.workDomainFlow.analytics.IapSupportFormResult
import com.seldezo.ui.workDomainFlow.analytics.WorkDomainAnalyticsHelper
import com.seldezo.ui.workDomainFlow.domain.SubscriptionPlanOrderUseCase
import com.seldezo.util.Time
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class IapManageChangeViewModel @Inject constructor(
    private val iapClient: IapClient,
    private val config: IapConfig,
    private val languageManager: LanguageManager,
    private val customizations: Customizations,
    private val workDomainAnalytics: WorkDomainAnalyticsHelper,
    private val time: Time,
    private val logger: Logger,
    private val changeTypeUseCase: GetSeldezoWorkIapSubscriptionChangeTypeUseCaseImpl,
    private val networkUserCountUseCase: GetNetworkUserCountUseCase,
    private val subscriptionAnalytics: SubscriptionManagementAnalytics,
    private val planOrderUseCase: SubscriptionPlanOrderUseCase,
    private val createSupportTicketUseCase: CreateIapSupportTicketUseCase,
    private val supportVisualEffectUseCase: GetIapSupportVisualEffect
) : ViewModel(), SubscriptionTiersScreenViewModel {

    // Available plans with a subscription
    private var availablePlans = HashSet<SeldezoWorkSubscriptionPlan>()

    // Available subscription plans mapped by composite key: "[PLAN_TYPE]_[NUMBER_OF_USERS]"
    private var coreSubscriptions = HashMap<String, IapSubscription>()

    /**
     * Plus-tier products, keyed the same way as coreSubscriptions; both maps are replaced with a
     * snapshot during initialization.
     */
    private var plusSubscriptions = HashMap<String, IapSubscription>()

    // Plan of the current IAP subscription associated with the Google Account
    private var currentPlan: SeldezoWorkSubscriptionPlan?

    private var selectedSubscription: IapSubscription? = null

    /**
     * Set only by startPurchase for upgrades and downgrades, and read by onSuccessfulIapPurchase
     * to choose the success message.
     */
    private var changeType: SeldezoWorkSubscriptionChangeType = SeldezoWorkSubscriptionChangeType.None

    private val plusPrice: MutableStateFlow<String> = MutableStateFlow("")

    private val corePrice: MutableStateFlow<String> = MutableStateFlow("")

    /**
     * Formatted price of the product last matched by updateSelectedProduct.
     */
    private val selectedPrice: MutableStateFlow<String> = MutableStateFlow("")

    /**
     * Replaced during initialization by the sorted, distinct user counts of the selectable plans.
     */
    private val userCountOptions: MutableStateFlow<List<Int>> = MutableStateFlow(
        SubscriptionTiersConstants.defaultUserCountOptions
    )

    // Selected number of users
    private var selectedUsersOption: MutableStateFlow<Int> = MutableStateFlow(3)

    private var loadingFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private val selectedPlanType: MutableStateFlow<SubscriptionPlanType> = MutableStateFlow(SubscriptionPlanType.PLUS)

    private val lessUsersDialogVisible: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private val fetchPlansErrorVisible: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Tick count taken when the support form opens; elapsed times are measured against it, so with
     * no form opened yet they equal the raw tick count.
     */
    private var formOpenTick: Long = 0

    /**
     * Stays null until initialization emits the consent text with its two links.
     */
    private val clickifyData: MutableStateFlow<ClickifyData?> = MutableStateFlow(null)

    private val textDataMutable: MutableStateFlow<SubscriptionTiersTextData> = MutableStateFlow(
        SubscriptionTiersTextData(
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
        )
    )

    /**
     * No method in this class emits to it, so getUiState keeps reporting OwnerActiveUpgrade.
     */
    private val uiState: MutableStateFlow<WorkSubscriptionTiersScreenUiState> = MutableStateFlow(WorkSubscriptionTiersScreenUiState.OwnerActiveUpgrade)

    /**
     * Has no replay, so an effect emitted while nothing collects is not kept for later collectors.
     */
    private val supportFormEffects = MutableSharedFlow<IapSupportFormVisualEffect>()

    /**
     * Starts in Loading; initialization moves it to Success or Error.
     */
    private val viewStateMutable = MutableStateFlow<SubscriptionTiersScreenViewState>(SubscriptionTiersScreenViewState.Loading)

    private val viewState = viewStateMutable.asStateFlow()

    fun getViewStateFlow() = viewState

    /**
     * Like supportFormEffects, keeps no replay, so a message is seen only by collectors already
     * active.
     */
    private val supportSuccessMessages = MutableSharedFlow<String>()

    fun getSupportSuccessMessagesFlow(): Flow<String> = supportSuccessMessages

    init {
        // Taken once here and never refreshed; the tracking methods read it, while initialization
        // works from its own local plan. A non-null product that is not an IapSubscription makes
        // this cast throw.
        currentPlan = (iapClient.currentPurchasedProduct.value as IapSubscription?)?.let {
            SeldezoWorkSubscriptionPlan.fromSubscription(it)
        }
        // Assigning currentPlan first means the analytics methods already have the plan while
        // loading runs in the background.
        initializeSubscriptionManagementOptions()
    }

    override fun getUiState(): StateFlow<WorkSubscriptionTiersScreenUiState> {
        return uiState
    }

    /**
     * Hands out a read-only view, so callers cannot change the loading flag.
     */
    override fun isLoading(): StateFlow<Boolean> {
        return loadingFlow.asStateFlow()
    }

    override fun getSelectedUsersOptionFlow(): StateFlow<Int> {
        return selectedUsersOption
    }

    override fun getLessUsersDialogVisible(): StateFlow<Boolean> {
        return lessUsersDialogVisible
    }

    override fun getFetchPlansErrorVisible(): StateFlow<Boolean> {
        return fetchPlansErrorVisible
    }

    override fun getTextData(): StateFlow<SubscriptionTiersTextData> {
        return textDataMutable
    }

    override fun getSelectedPlanType(): StateFlow<SubscriptionPlanType> {
        return selectedPlanType
    }

    override fun getUserCountOptionsFlow(): StateFlow<List<Int>> {
        return userCountOptions
    }

    override fun getPlusPrice(): Flow<String> {
        return plusPrice
    }

    override fun getCorePrice(): Flow<String> {
        return corePrice
    }

    override fun getSelectedPrice(): Flow<String> {
        return selectedPrice
    }

    /**
     * Takes the first type in the order the use case returns; an empty order makes first throw.
     */
    override fun getDefaultPlanType(): SubscriptionPlanType {
        return planOrderUseCase().first()
    }

    override fun getClickifyData(): StateFlow<ClickifyData?> {
        return clickifyData
    }

    override fun getSupportFormEffects(): Flow<IapSupportFormVisualEffect> = supportFormEffects

    override fun dismissLessUsersDialog() {
        // StateFlow emit never suspends, so the launch only supplies a coroutine for the call.
        viewModelScope.launch {
            lessUsersDialogVisible.emit(false)
        }
    }

    override fun onDismissUnableToFetchPlansError() {
        viewModelScope.launch {
            fetchPlansErrorVisible.emit(false)
        }
    }

    override fun onSectionExpanded(isExpanded: Boolean) {
        // Only expanding the section is tracked; collapsing does nothing.
        if (isExpanded) {
            trackUserOptionsClick()
        }
    }

    override fun onIapSupportFormRequested(source: IapSupportAnalyticsSource) {
        viewModelScope.launch {
            val effect: IapSupportFormVisualEffect = supportVisualEffectUseCase.invoke(
                purchaseAttemptedProductSku = null,
                source = source
            )
            // Throttled results from the subscription source are dropped, so nothing is emitted
            // and the screen shows nothing.
            if (effect is IapSupportFormVisualEffect.ThrottledBottomSheet && source == IapSupportAnalyticsSource.SUBSCRIPTION) {
                return@launch
            }
            // Only a real form bottom sheet starts the timer and counts as opened; other effects
            // are passed on untouched.
            if (effect is IapSupportFormVisualEffect.SupportFormBottomSheet) {
                setFormOpenTick(time.getTickCount())
                workDomainAnalytics.trackIapSupportFormOpened(source)
            }
            supportFormEffects.emit(effect)
        }
    }

    override fun onIapSupportFormSubmitted(category: IapSupportCategory, source: IapSupportAnalyticsSource) {
        viewModelScope.launch {
            // Each result the ticket flow emits is tracked on its own, with the elapsed time
            // measured at that moment.
            createSupportTicketUseCase.invoke(
                category,
            ).collect { result ->
                val timeElapsedSinceFormOpenMs = time.getTickCount() - formOpenTick
                workDomainAnalytics.trackIapSupportFormResult(
                    category = category,
                    source = source,
                    timeElapsedMillis = timeElapsedSinceFormOpenMs,
                    result = result
                )
            }
        }
    }

    override fun onIapSupportFormDismissed(category: IapSupportCategory?, source: IapSupportAnalyticsSource) {
        viewModelScope.launch {
            // Uses the same timer as submission; the category may be null when the form closes
            // before one is chosen.
            val timeElapsedSinceFormOpenMs = time.getTickCount() - formOpenTick
            workDomainAnalytics.trackIapSupportFormResult(
                category = category,
                source = source,
                timeElapsedMillis = timeElapsedSinceFormOpenMs,
                result = IapSupportFormResult.CLOSED
            )
        }
    }

    override fun setFormOpenTick(tick: Long) {
        formOpenTick = tick
    }

    override fun getFormOpenTick(): Long {
        return formOpenTick
    }

    private fun setAvailablePlans(availablePlans: HashSet<SeldezoWorkSubscriptionPlan>) {
        this.availablePlans = availablePlans
    }

    private fun setSelectedSubscription(selectedSubscription: IapSubscription) {
        this.selectedSubscription = selectedSubscription
    }

    /**
     * Analytics are sent before the new type is stored, with the user count of the plan read at
     * construction.
     */
    override fun setSelectedPlanType(planType: SubscriptionPlanType) {
        trackPlanSelectionClick(planType)
        viewModelScope.launch {
            selectedPlanType.emit(planType)
            // Runs after emit, so findSubscription reads the new plan type from
            // selectedPlanType.value.
            updateSelectedProduct()
        }
    }

    override fun onSuccessfulIapPurchase() {
        AdaptyHelper().onPurchaseCompleted(logger)
        viewModelScope.launch {
            // Picks the message from the last change type set by startPurchase; if none was set,
            // the generic change message is used.
            val successMessage = when (changeType) {
                SeldezoWorkSubscriptionChangeType.Upgrade -> languageManager.optString("iap_subscription_upgrade_success_message")
                SeldezoWorkSubscriptionChangeType.Downgrade -> languageManager.optString("iap_subscription_downgrade_success_message")
                else -> languageManager.optString("iap_subscription_change_success_message")
            }
            supportSuccessMessages.emit(successMessage)
        }
    }

    override fun onSelectedUsersOptionChanged(selectedUserOption: Int) {
        trackUserCountClick(selectedUserOption)
        viewModelScope.launch {
            // As with the plan type, the new count is stored first so the lookup reads it.
            selectedUsersOption.emit(selectedUserOption)
            updateSelectedProduct()
        }
    }

    override fun startPurchase(activity: Activity): Boolean {
        trackSubmitChangesClick()
        // A local copy lets the compiler smart-cast the mutable field to non-null.
        val selectedSubscription = selectedSubscription
        // Returns false without launching anything when no product is selected; the selection is
        // first seeded during initialization.
        if (selectedSubscription == null) {
            logger.write("(IAP) User is trying to purchase a subscription but no subscription is selected")
            return false
        }

        // The current purchase is read again here rather than taken from currentPlan, so the
        // comparison uses the billing client's latest value.
        val currentSubscription = iapClient.currentPurchasedProduct.value as IapSubscription?

        if (currentSubscription == null) {
            logger.write("(IAP) User is trying to purchase a subscription but no current subscription is found")
            return false
        }

        val changeType = changeTypeUseCase.getChangeType(
            currentSubscription,
            selectedSubscription
        )

        when (changeType) {
            // When the selection matches the current subscription it is set up as an ordinary
            // purchase and the recorded change type is left as it was.
            SeldezoWorkSubscriptionChangeType.None -> {
                logger.write("(IAP) User is trying to purchase a subscription but the subscription is the same as the current subscription." +
                        "current: ${currentSubscription.productId} new selected: ${selectedSubscription.productId}")
                iapClient.setupProductForPurchase(selectedSubscription)
            }
            SeldezoWorkSubscriptionChangeType.Downgrade -> {
                logger.write("(IAP) User is attempting downgrade the subscription from ${currentSubscription.productId} to ${selectedSubscription.productId}")
                iapClient.setupProductForSubscriptionDowngradeChange(selectedSubscription)
                this.changeType = SeldezoWorkSubscriptionChangeType.Downgrade
            }

            SeldezoWorkSubscriptionChangeType.Upgrade -> {
                logger.write("(IAP) User is attempting to upgrade the subscription from ${currentSubscription.productId} to ${selectedSubscription.productId}")
                iapClient.setupProductForSubscriptionUpgradeChange(selectedSubscription)
                this.changeType = SeldezoWorkSubscriptionChangeType.Upgrade
            }
        }

        // Reached in all three branches, after the billing client has been set up for the chosen
        // kind of change.
        iapClient.launchPurchaseFlow(activity)

        return true
    }

    private fun trackPlanSelectionClick(planType: SubscriptionPlanType) {
        // With no current plan nothing is tracked.
        val currentNumberOfUsers = currentPlan?.numberOfUsers ?: return
        when (planType) {
            SubscriptionPlanType.CORE ->
                subscriptionAnalytics.trackManageSubscriptionSelectPricingPlanCoreButtonClick(currentNumberOfUsers)

            SubscriptionPlanType.PLUS ->
                subscriptionAnalytics.trackManageSubscriptionSelectPricingPlanPlusButtonClick(currentNumberOfUsers)
        }
    }

    private fun trackUserCountClick(numberOfUsers: Int) {
        val currentNumberOfUsers = currentPlan?.numberOfUsers ?: return
        subscriptionAnalytics.trackManageSubscriptionSelectUserCountButtonClick(
            userSelectedCount = numberOfUsers,
            currentPlanUserCount = currentNumberOfUsers
        )
    }

    private fun trackUserOptionsClick() {
        val currentNumberOfUsers = currentPlan?.numberOfUsers ?: return
        subscriptionAnalytics.trackManageSubscriptionDisplaySubscriptionUserOptionsButtonClick(currentNumberOfUsers)
    }

    private fun trackSubmitChangesClick() {
        // Sent even without a current plan, passing null for the user count.
        subscriptionAnalytics.trackManageSubscriptionSubmitChangesButtonClick(currentPlan?.numberOfUsers)
    }

    /**
     * Does nothing when the current plan type and user count have no product, so the previous
     * selection and price stay in place.
     */
    private fun updateSelectedProduct() {
        findSubscription(selectedPlanType.value, selectedUsersOption.value)?.let {
            // Records the product selected until now as the old one; on the first call after
            // initialization that is the current subscription, so for a current product A and a
            // match B the old and new SKUs are A and B.
            iapClient.analyticsOldSku = selectedSubscription?.productId ?: ""
            iapClient.analyticsNewSku = it.productId
            setSelectedSubscription(it)
            viewModelScope.launch {
                selectedPrice.emit(it.formattedPrice)
            }
        }
    }

    private fun findSubscription(
        selectedPlanType: SubscriptionPlanType,
        selectedUsersOption: Int
    ): IapSubscription? {
        // For example the plus type with 10 users gives the plus type's text followed by "_10".
        val key = "${selectedPlanType.text}_$selectedUsersOption"
        return when (selectedPlanType) {
            SubscriptionPlanType.CORE -> {
                coreSubscriptions[key]
            }

            SubscriptionPlanType.PLUS -> {
                plusSubscriptions[key]
            }
        }
    }

    // Keeps the shown base prices in step with the billing client
    private suspend fun observeSubscriptionOptionsChanges() {
        // combine waits until both base flows have a value, then re-emits on every change to
        // either one.
        combine(iapClient.baseSubscriptionCore, iapClient.baseSubscriptionPlus) { baseCore, basePlus ->
            baseCore to basePlus
        }.collect { (baseCoreSubscription, basePlusSubscription) ->
            baseCoreSubscription?.let { plusPrice.emit(it.formattedPrice) }
            basePlusSubscription?.let { corePrice.emit(it.formattedPrice) }
        }
    }

    /**
     * Builds the whole screen in one coroutine; any thrown exception, including a missing purchase
     * or user count, ends in the Error state.
     */
    private fun initializeSubscriptionManagementOptions() {
        viewModelScope.launch {
            try {
                // Loading is set again at the start so the screen shows it until the snapshots
                // below are ready.
                viewStateMutable.value = SubscriptionTiersScreenViewState.Loading

                val customization = customizations.provideCurrent()

                val clickifyText: String = languageManager.optString("new_upgrade_tab_subscription_management_consent")
                val tags: List<String> = listOf(customization.masterSubscriptionAgreementUrl ?: "", customization.privacyPolicyUrl ?: "")
                clickifyData.emit(ClickifyData(clickifyText, tags, 35))

                // first takes a single snapshot of each plan map; later changes to the maps are
                // not seen, only the base prices are followed below.
                coreSubscriptions = iapClient.corePlans.first()
                plusSubscriptions = iapClient.plusPlans.first()

                val baseCoreSubscription = iapClient.baseSubscriptionCore.first()
                val basePlusSubscription = iapClient.baseSubscriptionPlus.first()
                baseCoreSubscription?.let { plusPrice.emit(it.formattedPrice) }
                basePlusSubscription?.let { corePrice.emit(it.formattedPrice) }

                // A missing current purchase throws, which the catch turns into the Error state.
                val currentSubscription = iapClient.currentPurchasedProduct.value as IapSubscription?
                    ?: throw Exception("We couldn't get the current IAP subscription associated with Google Account")
                val currentPlan = SeldezoWorkSubscriptionPlan.fromSubscription(currentSubscription)

                // A null user count is treated the same way as a missing purchase.
                val currentUsers = networkUserCountUseCase().first()
                    ?: throw Exception("We couldn't get the number of users in the network")
                // A network of 1 user is treated as 3, while 8 stays 8, matching the default of 3
                // in selectedUsersOption.
                val numberOfUsers = currentUsers.coerceAtLeast(3)

                // Merges the values of both maps, so plans of both tiers are checked by the
                // selectable-plans use case.
                val activeSubscriptions = (coreSubscriptions + plusSubscriptions).values
                val availablePlans = GetSelectableIapSubscriptionPlansUseCaseImpl().getSelectablePlans(
                    currentNumberOfUsers = numberOfUsers,
                    activeSubscriptions = HashSet(activeSubscriptions)
                )
                setAvailablePlans(availablePlans)

                // For plans with user counts 5, 3, 5 and 10 the options become 3, 5 and 10.
                val userCountOptions = availablePlans.map { it.numberOfUsers }.distinct().sorted()
                this@IapManageChangeViewModel.userCountOptions.emit(userCountOptions)

                // Preselects the current plan's user count, which the option list need not
                // contain.
                selectedUsersOption.emit(currentPlan.numberOfUsers)

                val fallbackMaxUsers = "50"
                // Options 3, 5 and 10 give "10"; an empty option list falls back to "50".
                val maxNumberOfUsers = getUserCountOptionsFlow().value.maxOrNull()?.toString() ?: fallbackMaxUsers

                // The when covers both tiers, so every current plan maps to a plan type.
                val selectedPlanType: SubscriptionPlanType = when (currentPlan.seldezoWorkTier) {
                    SeldezoWorkSubscriptionTier.Plus -> SubscriptionPlanType.PLUS
                    SeldezoWorkSubscriptionTier.Core -> SubscriptionPlanType.CORE
                }
                this@IapManageChangeViewModel.selectedPlanType.emit(selectedPlanType)

                val textData =
                    SubscriptionTiersTextData(
                        selectPlanTitle = languageManager.optString("new_upgrade_tab_title"),
                        subscriptionPlansTitle = languageManager.optString("new_upgrade_tab_subscription_plans_title"),
                        selectPlanYourTrialTrailingLabel = languageManager.optString("new_upgrade_tab_your_trial"),
                        trialHasExpiredTitle = languageManager.optString("new_upgrade_tab_title_expired"),
                        trialExpiredSubtitle = languageManager.optString("new_upgrade_tab_select_a_plan_to_continue_using"),
                        trialActiveDaysRemainingSubtitle = "",
                        usersLabel = languageManager.optString("new_upgrade_tab_users_label"),
                        plusPriceFallback = languageManager.optString("new_upgrade_tab_plus_price_fallback"),
                        corePriceFallback = languageManager.optString("new_upgrade_tab_core_price_fallback"),
                        plusPlanDescription = languageManager.optString("new_upgrade_tab_plus_plan_description"),
                        corePlanDescription = languageManager.optString("new_upgrade_tab_core_plan_description"),
                        priceTrailingLabel = languageManager.optString("new_upgrade_tab_per_user_monthly"),
                        primaryCtaText = languageManager.optString("button_subscribe"),
                        submitChangesCtaText = languageManager.optString("new_upgrade_tab_submit_subscription_changes"),
                        dialogCtaText = languageManager.optString("button_ok"),
                        cannotSubscribeExceedsUserCountToSubscribeText = languageManager.optString("new_upgrade_tab_cannot_subscribe_more_than_max_users").replace("%value%", maxNumberOfUsers),
                        over50UsersOrDecreaseUsersContactSupportText = languageManager.optString("new_upgrade_tab_more_than_max_users_or_decrease_users_contact_support")
                            .replace("%email%", "paidsupport@company.example")
                            .replace("%value%", maxNumberOfUsers),
                        cannotSubscribeMoreThanFiftyUsersFooterText = languageManager.optString("new_upgrade_tab_cannot_subscribe_for_more_than_max_users_footer_text")
                            .replace("%value%", fallbackMaxUsers),
                        contactSupportForAssistanceTrailingFooter = languageManager.optString("new_upgrade_tab_contact_support_for_assistance_footer_trailing_text")
                            .replace("%email%", "#paidsupport@company.example#"),
                        supportEmail = "paidsupport@company.example",
                        cannotSubscribeForFewerUsers = languageManager.optString("new_upgrade_tab_cannot_subscribe_for_less_users_dialog_text")
                            .replace("%email%", "paidsupport@company.example"),
                        errorFetchingProductsText = languageManager.optString("new_upgrade_tab_error_fetch_plans"),
                        nonAdminExpiredFooterText = languageManager.optString("new_upgrade_tab_non_admin_expired_trial_footer_text"),
                        nonAdminActiveFooterText = languageManager.optString("new_upgrade_tab_non_admin_active_trial_footer_text"),
                        monthlyTotal = languageManager.optString("new_upgrade_tab_monthly_total"),
                    )
                // Texts are published only once maxNumberOfUsers is known, since several of them
                // embed it.
                this@IapManageChangeViewModel.textDataMutable.emit(textData)

                // Seeding the selection with the current purchase gives startPurchase a product
                // and gives updateSelectedProduct the old SKU, even if the lookup then finds no
                // match.
                setSelectedSubscription(currentSubscription)
                updateSelectedProduct()
                // Success is set before price observation starts, since that observation keeps
                // running for the life of the view model.
                viewStateMutable.value = SubscriptionTiersScreenViewState.Success
                // The observer runs in its own coroutine, so an exception thrown while observing
                // is not handled by this catch.
                viewModelScope.launch {
                    observeSubscriptionOptionsChanges()
                }
            } catch (e: Exception) {
                // Only the message is logged; the screen then shows the Error state.
                logger.write("(IAP) Error getting IAP subscription management options: ${e.message}")
                viewStateMutable.value = SubscriptionTiersScreenViewState.Error
            }
        }
    }
}
