package com.seldezo.ui.iap.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seldezo.accounts.Account
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AdaptyHelper
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.UniversalAnalyticsEvent
import com.seldezo.config.FirebaseConfig
import com.seldezo.core.Customizations
import com.seldezo.core.Logger
import com.seldezo.core.SignInManager
import com.seldezo.di.MainDispatcher
import com.seldezo.iap.AdminLoggedIntoConsoleStatus
import com.seldezo.iap.IapClient
import com.seldezo.iap.IapSubscription
import com.seldezo.iap.model.SubscriptionPlanType
import com.seldezo.localization.LanguageManager
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.contacts.domain.GetNetworkUserCountUseCase
import com.seldezo.ui.contacts.domain.ShouldShowManageTabForConsoleSignInUseCase
import com.seldezo.ui.contacts.model.ClickifyData
import com.seldezo.ui.contacts.model.SubscriptionTiersTextData
import com.seldezo.ui.contacts.ui.SubscriptionTiersScreenViewModel
import com.seldezo.ui.contacts.ui.WorkSubscriptionTiersScreenUiState
import com.seldezo.ui.iap.domain.CreateIapSupportTicketUseCase
import com.seldezo.ui.iap.domain.GetIapSupportVisualEffect
import com.seldezo.ui.iap.domain.GetSeldezoWorkTabStateUseCase
import com.seldezo.ui.iap.domain.SeldezoWorkState
import com.seldezo.ui.iap.domain.ShouldDisplayNeedHelpUseCase
import com.seldezo.ui.iap.model.IapSupportCategory
import com.seldezo.ui.iap.model.IapSupportFormVisualEffect
import com.seldezo.ui.iap.model.SubscriptionTiersConstants
import com.seldezo.ui.usermanagement.domain.ShouldShowUserManagementUseCase
import com.seldezo.ui.workDomainFlow.analytics.IapSupportAnalyticsSource
import com.seldezo.ui.workDomainFlow.analytics.IapSupportFormResult
import com.seldezo.ui.workDomainFlow.analytics.WorkDomainAnalyticsHelper
import com.seldezo.ui.workDomainFlow.domain.SubscriptionPlanOrderUseCase
import com.seldezo.ui.workDomainFlow.model.AdminConsoleBanner
import com.seldezo.ui.workDomainFlow.model.BannerData
import com.seldezo.util.DaysTimer
import com.seldezo.util.Time
import com.seldezo.util.coroutines.ScopeHelper
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * The work tab of the contacts screen. A trial network sees the subscription plans it can buy
 * ([SeldezoWorkState.Mesh]); a consumer account sees what a work network offers and how to try it
 * ([SeldezoWorkState.Consumer]); other accounts see no tab. It also decides the banner that asks
 * the network admin to sign in to the console.
 */
class IapViewModel @Inject constructor(
    private val iapClient: IapClient,
    private val firebaseConfig: FirebaseConfig,
    private val logger: Logger,
    private val pttBus: PttBus,
    private val accounts: Accounts,
    private val languageManager: LanguageManager,
    private val signInManager: SignInManager,
    private val time: Time,
    private val daysTimer: DaysTimer,
    private val customizations: Customizations,
    private val analytics: Provider<AnalyticsController>,
    @MainDispatcher mainDispatcher: CoroutineDispatcher,
    private val workDomainAnalytics: WorkDomainAnalyticsHelper,
    private val networkUserCountUseCase: GetNetworkUserCountUseCase,
    private val shouldDisplayNeedHelpUseCase: ShouldDisplayNeedHelpUseCase,
    private val planOrderUseCase: SubscriptionPlanOrderUseCase,
    private val createSupportTicketUseCase: CreateIapSupportTicketUseCase,
    private val supportVisualEffectUseCase: GetIapSupportVisualEffect,
    private val shouldShowManageTabForConsoleSignInUseCase: ShouldShowManageTabForConsoleSignInUseCase,
    private val getSeldezoWorkTabStateUseCase: GetSeldezoWorkTabStateUseCase,
    private val shouldShowUserManagementUseCase: ShouldShowUserManagementUseCase,
) : SubscriptionTiersScreenViewModel {

    enum class ActionType { Buy, GoToTrial, StartTrial }

    enum class SubtitleColor { Green, Red, Normal }

    private val scope = ScopeHelper.supervisor(mainDispatcher)

    // The consumer work page.
    val title = MutableLiveData<String?>()
    val subtitle = MutableLiveData<String?>()
    val subtitleColor = MutableLiveData(SubtitleColor.Normal)
    val featureOne = MutableLiveData<String?>()
    val featureTwo = MutableLiveData<String?>()
    val featureThree = MutableLiveData<String?>()
    val featureFour = MutableLiveData<String?>()
    val featureFive = MutableLiveData<String?>()
    val featureSix = MutableLiveData<String?>()
    val consent = MutableLiveData<String?>()
    val adminRequiredVisible = MutableLiveData(false)
    val adminRequiredText = MutableLiveData<String?>()
    val recipientAddress = MutableLiveData<String?>()
    val actionGroupVisible = MutableLiveData(false)
    val actionButtonText = MutableLiveData<String?>()
    val actionButtonEnabled = MutableLiveData(true)
    val actionButtonProgress = MutableLiveData(false)
    val actionType = MutableLiveData<ActionType?>()

    private val workState = MutableLiveData<SeldezoWorkState>(SeldezoWorkState.None)
    val workStateLive: LiveData<SeldezoWorkState> = workState

    private val tabText = MutableLiveData<String?>()
    val tabTextLive: LiveData<String?> = tabText

    private val banner = MutableStateFlow<AdminConsoleBanner>(AdminConsoleBanner.None)
    val bannerState: StateFlow<AdminConsoleBanner> = banner.asStateFlow()

    private val supportFormEffects = MutableSharedFlow<IapSupportFormVisualEffect>()
    val supportEffects: Flow<IapSupportFormVisualEffect> = supportFormEffects

    // The subscription plans of a trial network.
    private var coreSubscriptions = HashMap<String, IapSubscription>()
    private var plusSubscriptions = HashMap<String, IapSubscription>()
    private var selectedSubscription: IapSubscription? = null
    private val uiState = MutableStateFlow<WorkSubscriptionTiersScreenUiState>(WorkSubscriptionTiersScreenUiState.NonOwnerActive)
    private val loading = MutableStateFlow(true)
    private val selectedUsersOption = MutableStateFlow(3)
    private val lessUsersDialogVisible = MutableStateFlow(false)
    private val fetchPlansErrorVisible = MutableStateFlow(false)
    private val selectedPlanType = MutableStateFlow(SubscriptionPlanType.PLUS)
    private val userCountOptions = MutableStateFlow(SubscriptionTiersConstants.defaultUserCountOptions)
    private val plusPrice = MutableStateFlow("")
    private val corePrice = MutableStateFlow("")
    private val selectedPrice = MutableStateFlow("")
    private val clickifyData = MutableStateFlow<ClickifyData?>(null)
    private val textData = MutableStateFlow(createTextData())
    private var formOpenTick = 0L

    init {
        // Sign-in, sign-out, account and network changes can all change what the tab offers.
        pttBus.collect(scope, 1, 21, 22, 24, 179) { refresh() }
        scope.launch {
            iapClient.adminLoggedIntoConsole.collect { updateBanner(it) }
        }
        scope.launch {
            combine(iapClient.corePlans, iapClient.plusPlans) { core, plus -> core to plus }.collect { (core, plus) ->
                coreSubscriptions = core
                plusSubscriptions = plus
                updatePlans()
            }
        }
        scope.launch {
            combine(iapClient.baseSubscriptionCore, iapClient.baseSubscriptionPlus) { core, plus -> core to plus }
                .collect { (core, plus) ->
                    core?.let { corePrice.value = it.formattedPrice }
                    plus?.let { plusPrice.value = it.formattedPrice }
                }
        }
        scope.launch {
            networkUserCountUseCase().collect { count ->
                // A network never buys fewer than three seats, nor fewer than it has users.
                if (count != null) {
                    selectedUsersOption.value = count.coerceAtLeast(3)
                    updateSelectedProduct()
                }
            }
        }
        refresh()
    }

    /** The screen came back: the trial days and the console sign-in may have changed. */
    fun onResume() {
        refresh()
        val account = accounts.current
        if (account.mesh && account.contactList.isOwner) {
            iapClient.checkAdminLoggedInConsole(customizations.provideCurrent(), account.username)
        }
    }

    fun onCleared() {
        daysTimer.stop()
        scope.cancel()
    }

    fun trackWorkTabShown() {
        val state = workState.value
        analytics.get().trackEvent(UniversalAnalyticsEvent("work_tab_viewed")
            .addProperty("state", if (state is SeldezoWorkState.Mesh) "subscription" else "trial"))
    }

    fun onAdminLinkClicked() {
        analytics.get().trackEvent(UniversalAnalyticsEvent("admin_console_banner_clicked"))
    }

    /** Buys the plan chosen on the consumer page; false when the store can't start. */
    fun launchPurchaseFlow(activity: Activity): Boolean {
        val subscription = selectedSubscription ?: iapClient.baseSubscriptionCore.value ?: return false
        if (!iapClient.canPurchase) return false
        iapClient.setupProductForPurchase(subscription)
        return iapClient.launchPurchaseFlow(activity)
    }

    private fun refresh() {
        val account = accounts.current
        val state = workStateOf(account)
        if (workState.value != state) {
            workState.value = state
        }
        tabText.value = when (state) {
            SeldezoWorkState.None -> null
            else -> languageManager.optString("work_tab_title")
        }
        uiState.value = if (account.contactList.isOwner) {
            WorkSubscriptionTiersScreenUiState.OwnerActiveUpgrade
        } else {
            WorkSubscriptionTiersScreenUiState.NonOwnerActive
        }
        textData.value = createTextData()
        bindConsumerPage(account, state)
        restartDaysTimer(account)
    }

    private fun workStateOf(account: Account): SeldezoWorkState {
        if (!account.valid) return SeldezoWorkState.None
        if (account.mesh) {
            return when (getSeldezoWorkTabStateUseCase(account)) {
                GetSeldezoWorkTabStateUseCase.State.TRIAL_ACTIVE -> SeldezoWorkState.Mesh(false, account.trialNetworkDaysLeftAsOfNow)
                GetSeldezoWorkTabStateUseCase.State.TRIAL_EXPIRED -> SeldezoWorkState.Mesh(true, 0)
                else -> SeldezoWorkState.None
            }
        }
        // A consumer account that started a work trial counts the trial network's days.
        return SeldezoWorkState.Consumer(account.trialAccount?.trialNetworkDaysLeftAsOfNow)
    }

    private fun bindConsumerPage(account: Account, state: SeldezoWorkState) {
        if (state !is SeldezoWorkState.Consumer) {
            actionGroupVisible.value = false
            return
        }
        title.value = languageManager.optString("work_tab_consumer_title")
        val daysLeft = state.trialDaysLeft
        when {
            daysLeft == null -> {
                subtitle.value = languageManager.optString("work_tab_consumer_subtitle")
                subtitleColor.value = SubtitleColor.Normal
            }
            daysLeft > 0 -> {
                subtitle.value = languageManager.optString("work_tab_trial_days_left").replace("%value%", state.formatTrialDaysLeft() ?: "")
                subtitleColor.value = SubtitleColor.Green
            }
            else -> {
                subtitle.value = languageManager.optString("work_tab_trial_expired")
                subtitleColor.value = SubtitleColor.Red
            }
        }
        featureOne.value = languageManager.optString("work_tab_feature_one")
        featureTwo.value = languageManager.optString("work_tab_feature_two")
        featureThree.value = languageManager.optString("work_tab_feature_three")
        featureFour.value = languageManager.optString("work_tab_feature_four")
        featureFive.value = languageManager.optString("work_tab_feature_five")
        featureSix.value = languageManager.optString("work_tab_feature_six")
        consent.value = languageManager.optString("work_tab_consent")
        // Only the owner of the trial network may buy it; others are told who to ask.
        val trial = account.trialAccount
        val expired = trial != null && daysLeft != null && daysLeft <= 0
        val canBuy = expired && iapClient.canPurchase
        adminRequiredVisible.value = expired && !canBuy
        adminRequiredText.value = if (expired && !canBuy) languageManager.optString("work_tab_admin_required") else null
        recipientAddress.value = if (expired && !canBuy) trial?.username else null
        actionGroupVisible.value = !adminRequiredVisible.value!!
        val action = when {
            canBuy -> ActionType.Buy
            trial != null -> ActionType.GoToTrial
            else -> ActionType.StartTrial
        }
        actionType.value = action
        actionButtonText.value = languageManager.optString(when (action) {
            ActionType.Buy -> "button_subscribe"
            ActionType.GoToTrial -> "work_tab_go_to_trial"
            ActionType.StartTrial -> "work_tab_start_trial"
        })
        actionButtonEnabled.value = !signInManager.isSigningIn
        actionButtonProgress.value = signInManager.isSigningIn
    }

    // The tab shows the days left, so the state is refreshed when a day passes.
    private fun restartDaysTimer(account: Account) {
        daysTimer.stop()
        val trial = if (account.mesh) account else account.trialAccount ?: return
        if (trial.trialNetwork) {
            daysTimer.start(trial.trialNetworkDaysLeftAsOfStartTime, trial.trialNetworkDaysLeftStartTime) {
                scope.launch { refresh() }
            }
        }
    }

    private fun updateBanner(status: AdminLoggedIntoConsoleStatus) {
        val account = accounts.current
        banner.value = if (status == AdminLoggedIntoConsoleStatus.NOT_LOGGED_IN && account.mesh && account.contactList.isOwner) {
            val data = BannerData(
                text = languageManager.optString("admin_console_banner_text"),
                link = customizations.provideCurrent().adminSignonCheckUrl
            )
            if (firebaseConfig.persistentAdminConsoleBanner) AdminConsoleBanner.Persistent(data) else AdminConsoleBanner.Transient(data)
        } else {
            AdminConsoleBanner.None
        }
    }

    private fun updatePlans() {
        val options = (coreSubscriptions.values + plusSubscriptions.values)
            .mapNotNull { it.productId.substringAfterLast('_').toIntOrNull() }
            .distinct()
            .sorted()
        userCountOptions.value = options.ifEmpty { SubscriptionTiersConstants.defaultUserCountOptions }
        fetchPlansErrorVisible.value = coreSubscriptions.isEmpty() && plusSubscriptions.isEmpty()
        loading.value = false
        updateSelectedProduct()
    }

    private fun updateSelectedProduct() {
        val key = "${selectedPlanType.value.text}_${selectedUsersOption.value}"
        val subscription = when (selectedPlanType.value) {
            SubscriptionPlanType.CORE -> coreSubscriptions[key]
            SubscriptionPlanType.PLUS -> plusSubscriptions[key]
        } ?: return
        selectedSubscription = subscription
        selectedPrice.value = subscription.formattedPrice
    }

    private fun createTextData(): SubscriptionTiersTextData {
        val maxUsers = userCountOptions.value.maxOrNull()?.toString() ?: "50"
        val supportEmail = "paidsupport@company.example"
        val daysLeft = (workState.value as? SeldezoWorkState.Mesh)?.formatTrialDaysLeft()
        // An expired trial (the locked work state) says so where a running one counts its days.
        val expired = (workState.value as? SeldezoWorkState.Mesh)?.locked == true
        return SubscriptionTiersTextData(
            selectPlanTitle = languageManager.optString(if (expired) "new_upgrade_tab_title_expired" else "new_upgrade_tab_title"),
            subscriptionPlansTitle = languageManager.optString("new_upgrade_tab_subscription_plans_title"),
            needHelpLabel = if (shouldDisplayNeedHelpUseCase()) languageManager.optString("new_upgrade_tab_need_help") else null,
            selectPlanYourTrialTrailingLabel = languageManager.optString("new_upgrade_tab_your_trial"),
            trialHasExpiredTitle = languageManager.optString("new_upgrade_tab_title_expired"),
            trialExpiredSubtitle = languageManager.optString("new_upgrade_tab_select_a_plan_to_continue_using"),
            trialActiveDaysRemainingSubtitle = if (expired) languageManager.optString("new_upgrade_tab_select_a_plan_to_continue_using") else daysLeft?.let {
                languageManager.optString("new_upgrade_tab_days_remaining").replace("%value%", it)
            },
            usersLabel = languageManager.optString("new_upgrade_tab_users_label"),
            plusPriceFallback = languageManager.optString("new_upgrade_tab_plus_price_fallback"),
            corePriceFallback = languageManager.optString("new_upgrade_tab_core_price_fallback"),
            plusPlanDescription = languageManager.optString("new_upgrade_tab_plus_plan_description"),
            corePlanDescription = languageManager.optString("new_upgrade_tab_core_plan_description"),
            priceTrailingLabel = languageManager.optString("new_upgrade_tab_per_user_monthly"),
            primaryCtaText = languageManager.optString("button_subscribe"),
            submitChangesCtaText = languageManager.optString("new_upgrade_tab_submit_subscription_changes"),
            dialogCtaText = languageManager.optString("button_ok"),
            cannotSubscribeExceedsUserCountToSubscribeText = languageManager.optString("new_upgrade_tab_cannot_subscribe_more_than_max_users").replace("%value%", maxUsers),
            over50UsersOrDecreaseUsersContactSupportText = languageManager.optString("new_upgrade_tab_more_than_max_users_or_decrease_users_contact_support")
                .replace("%email%", supportEmail).replace("%value%", maxUsers),
            cannotSubscribeMoreThanFiftyUsersFooterText = languageManager.optString("new_upgrade_tab_cannot_subscribe_for_more_than_max_users_footer_text").replace("%value%", maxUsers),
            contactSupportForAssistanceTrailingFooter = languageManager.optString("new_upgrade_tab_contact_support_for_assistance_footer_trailing_text")
                .replace("%email%", "#$supportEmail#"),
            supportEmail = supportEmail,
            cannotSubscribeForFewerUsers = languageManager.optString("new_upgrade_tab_cannot_subscribe_for_less_users_dialog_text").replace("%email%", supportEmail),
            errorFetchingProductsText = languageManager.optString("new_upgrade_tab_error_fetch_plans"),
            nonAdminExpiredFooterText = languageManager.optString("new_upgrade_tab_non_admin_expired_trial_footer_text"),
            nonAdminActiveFooterText = languageManager.optString(if (expired) "new_upgrade_tab_non_admin_expired_trial_footer_text" else "new_upgrade_tab_non_admin_active_trial_footer_text"),
            monthlyTotal = languageManager.optString("new_upgrade_tab_monthly_total"),
        )
    }

    // SubscriptionTiersScreenViewModel

    override fun getUiState(): StateFlow<WorkSubscriptionTiersScreenUiState> = uiState

    override fun isLoading(): StateFlow<Boolean> = loading

    override fun getSelectedUsersOptionFlow(): StateFlow<Int> = selectedUsersOption

    override fun getLessUsersDialogVisible(): StateFlow<Boolean> = lessUsersDialogVisible

    override fun getFetchPlansErrorVisible(): StateFlow<Boolean> = fetchPlansErrorVisible

    override fun getTextData(): StateFlow<SubscriptionTiersTextData> = textData

    override fun getSelectedPlanType(): StateFlow<SubscriptionPlanType> = selectedPlanType

    override fun getUserCountOptionsFlow(): StateFlow<List<Int>> = userCountOptions

    override fun getPlusPrice(): Flow<String> = plusPrice

    override fun getCorePrice(): Flow<String> = corePrice

    override fun getSelectedPrice(): Flow<String> = selectedPrice

    override fun getDefaultPlanType(): SubscriptionPlanType = planOrderUseCase().first()

    override fun getClickifyData(): StateFlow<ClickifyData?> {
        if (clickifyData.value == null) {
            val customization = customizations.provideCurrent()
            clickifyData.value = ClickifyData(
                languageManager.optString("new_upgrade_tab_subscription_consent"),
                listOf(customization.masterSubscriptionAgreementUrl ?: "", customization.privacyPolicyUrl ?: ""),
                35)
        }
        return clickifyData
    }

    override fun getSupportFormEffects(): Flow<IapSupportFormVisualEffect> = supportFormEffects

    override fun dismissLessUsersDialog() {
        lessUsersDialogVisible.value = false
    }

    override fun onDismissUnableToFetchPlansError() {
        fetchPlansErrorVisible.value = false
    }

    override fun onSectionExpanded(isExpanded: Boolean) {}

    override fun onIapSupportFormRequested(source: IapSupportAnalyticsSource) {
        scope.launch {
            val effect = supportVisualEffectUseCase(selectedSubscription?.productId, source)
            if (effect is IapSupportFormVisualEffect.SupportFormBottomSheet) {
                formOpenTick = time.tickCount
                workDomainAnalytics.trackIapSupportFormOpened(source)
            }
            supportFormEffects.emit(effect)
        }
    }

    override fun onIapSupportFormSubmitted(category: IapSupportCategory, source: IapSupportAnalyticsSource) {
        scope.launch {
            createSupportTicketUseCase(category).collect { result ->
                workDomainAnalytics.trackIapSupportFormResult(
                    category = category,
                    source = source,
                    timeElapsedMillis = time.tickCount - formOpenTick,
                    result = result
                )
            }
        }
    }

    override fun onIapSupportFormDismissed(category: IapSupportCategory?, source: IapSupportAnalyticsSource) {
        workDomainAnalytics.trackIapSupportFormResult(
            category = category,
            source = source,
            timeElapsedMillis = time.tickCount - formOpenTick,
            result = IapSupportFormResult.CLOSED
        )
    }

    override fun setFormOpenTick(tick: Long) {
        formOpenTick = tick
    }

    override fun getFormOpenTick(): Long = formOpenTick

    override fun setSelectedPlanType(planType: SubscriptionPlanType) {
        selectedPlanType.value = planType
        updateSelectedProduct()
    }

    override fun onSuccessfulIapPurchase() {
        AdaptyHelper().onPurchaseCompleted(logger)
        refresh()
    }

    override fun onSelectedUsersOptionChanged(selectedUserOption: Int) {
        selectedUsersOption.value = selectedUserOption
        updateSelectedProduct()
    }

    override fun startPurchase(activity: Activity): Boolean {
        val subscription = selectedSubscription
        if (subscription == null) {
            logger.write("(IAP) User is trying to purchase a subscription but no subscription is selected")
            return false
        }
        iapClient.setupProductForPurchase(subscription)
        return iapClient.launchPurchaseFlow(activity)
    }
}
