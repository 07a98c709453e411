/*
 * Works out what adding seats to the currently purchased subscription would cost, builds the
 * localized screen text for it, and hands the matching product to the IAP client for purchase. A
 * seat change goes through onSelectedUsersOptionChanged: the count is clamped, emitted to
 * selectedSeatsOption, turned into planData and screenText by calculateNewSeatsState, and then
 * matched to a product whose price goes to selectedPriceText. currentPlan is read at construction
 * and refreshed on each purchase result, and it feeds both the clamping and the product lookup.
 * startPurchase reads selectedSubscription, so it returns false until a selection has resolved to
 * a product. Product ids are built as "<plan text>_<user count>", and 50 is the ceiling on total
 * users.
 */
package com.seldezo.ui.quickjoin

import dagger.hilt.android.lifecycle.HiltViewModel
import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.analytics.AdaptyHelper
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsEvent2
import com.seldezo.core.Logger
import com.seldezo.iap.IapClient
import com.seldezo.iap.IapSubscription
import com.seldezo.iap.domain.GetSeldezoWorkIapSubscriptionChangeTypeUseCaseImpl
import com.seldezo.iap.domain.SeldezoWorkSubscriptionChangeType
import com.seldezo.iap.domain.SeldezoWorkSubscriptionPlan
import com.seldezo.iap.model.SubscriptionPlanType
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.contacts.ui.SubscriptionTiersBaseViewModel
import com.seldezo.ui.quickjoin.model.AddMoreSeatsPlanData
import com.seldezo.ui.quickjoin.model.AddMoreSeatsScreenTextData
import com.seldezo.ui.quickjoin.model.CalculateNewSeatsState
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/**
 * Manages the behavior and state of the "Add More Seats" screen.
 * This ViewModel is responsible for fetching product data, handling user selections,
 * and managing the purchase flow.
 */
@HiltViewModel
class AddMoreSeatsScreenViewModel @Inject constructor(
    private val iapClient: IapClient,
    private val languageManager: LanguageManager,
    private val logger: Logger,
    private val changeTypeUseCase: GetSeldezoWorkIapSubscriptionChangeTypeUseCaseImpl,
    private val analyticsController: AnalyticsController
) : ViewModel(), SubscriptionTiersBaseViewModel {
    /**
     * Plan derived from the purchased product. When it is null, setSelectedSeats counts 3 existing
     * users but updateSelectedProduct counts 0.
     */
    private var currentPlan: SeldezoWorkSubscriptionPlan? = null
    /**
     * Number of seats added on top of the current plan, not the total. setSelectedSeats writes it
     * after clamping, and updateSelectedProduct reads it.
     */
    private var selectedAdditionalSeats: Int = DEFAULT_SEATS
    /**
     * Holds the count exactly as passed to onSelectedUsersOptionChanged, not the clamped value.
     */
    private val selectedSeatsOption = MutableStateFlow<Int>(DEFAULT_SEATS)
    /**
     * Set only when findSubscription returns a product, so a failed lookup keeps the previous
     * selection. startPurchase refuses to run while this is null.
     */
    private var selectedSubscription: IapSubscription? = null
    /**
     * Holds the formatted price of selectedSubscription and stays empty until the first successful
     * lookup.
     */
    private val selectedPriceText = MutableStateFlow("")
    private val loading = MutableStateFlow(false)
    private val expanded = MutableStateFlow(false)

    /**
     * Set to the empty values whenever calculateNewSeatsState cannot produce a Success.
     */
    private val planData = MutableStateFlow(emptyPlanData())
    private val screenText = MutableStateFlow(emptyScreenText())

    val screenTextFlow: MutableStateFlow<AddMoreSeatsScreenTextData> = screenText

    /**
     * Billing is started before the purchased product is read. If no product is known yet,
     * currentPlan stays null until initialize sees a purchase result.
     */
    init {
        iapClient.initBilling()
        val currentProduct = iapClient.currentPurchasedProduct.value
        currentPlan = currentProduct?.let { SeldezoWorkSubscriptionPlan.fromSubscription(it) }
    }

    /**
     * Sets up the initial seat selection and tracks the screen view.
     */
    fun onScreenStarted() {
        // Uses the stored additional seats (DEFAULT_SEATS on first start), so this also sends a
        // seat-selection analytics event.
        onSelectedUsersOptionChanged(selectedAdditionalSeats)
        // Recomputes the state from the clamped value synchronously, before the coroutine launched
        // by the previous call has run.
        updateSeatsState(selectedAdditionalSeats)
        trackScreenView()
    }

    companion object {
        const val LOG_PREFIX: String = "(AddMoreSeatsViewModel)"

        // Miscellaneous constants
        const val DEFAULT_SEATS = 3

        // Analytics constants
        const val SCREEN_NAME: String = "AddUsersSubscription"
        const val SOURCE_INVITE_ON_USER_LIMIT: String = "invite_on_user_limit"
        const val ACTION_DISPLAY_USER_OPTIONS: String = "display_subscription_user_options"
        const val ACTION_ADD_ADDITIONAL_USERS: String = "add_additional_users"
        const val ACTION_SELECT_USER_COUNT = "select_user_count"
        const val CLICK_TEXT_PURCHASE = "Purchase"
    }

    /**
     * The collector runs in viewModelScope and lives until the view model is cleared. Each
     * purchase result re-derives currentPlan, which later clamping and lookups use.
     */
    fun initialize() {
        onSelectedUsersOptionChanged(selectedAdditionalSeats)

        viewModelScope.launch {
            iapClient.userPurchaseResultEvent
                .collect {
                    // Refresh the current plan once a purchase result arrives
                    currentPlan = iapClient.currentPurchasedProduct.value?.let { product ->
                        SeldezoWorkSubscriptionPlan.fromSubscription(product)
                    }
                }
        }
    }

    /**
     * The getters below are the SubscriptionTiersBaseViewModel surface; most return fixed values
     * because this screen offers no plan or tier choices.
     */
    override fun getSelectedSeatsOption(): StateFlow<Int> = selectedSeatsOption
    override fun getSelectedPrice(): Flow<String?> = selectedPriceText
    override fun isLoading(): StateFlow<Boolean> = loading.asStateFlow()
    /**
     * A new flow fixed to CORE on every call, so updateSelectedProduct only ever searches
     * corePlans.
     */
    override fun getSelectedPlanType(): StateFlow<SubscriptionPlanType> = MutableStateFlow(SubscriptionPlanType.CORE).asStateFlow()
    override fun getSeatOptions(): StateFlow<List<Int>> =
        MutableStateFlow<List<Int>>(emptyList()).asStateFlow()

    /**
     * Footer and disclaimer are always empty on this screen.
     */
    override fun getFooterText(): Flow<String?> = flowOf("")
    override fun getDisclaimerText(): Flow<String?> = flowOf("")
    override fun getExpandedState(): StateFlow<Boolean> = expanded

    override fun onClose() {
        // Nothing to do on this screen
    }

    /**
     * A new AdaptyHelper is created for each call.
     */
    override fun onPaywallViewed() {
        AdaptyHelper().trackPaywallView(logger)
    }

    /**
     * setSelectedSeats clamps the count and updates state before the coroutine runs. The coroutine
     * then emits the count as passed, recomputes state with it, and resolves the product from
     * selectedAdditionalSeats plus the current users.
     */
    override fun onSelectedUsersOptionChanged(count: Int) {
        // Update the selected option
        setSelectedSeats(count)
        trackSeatSelection(count)

        viewModelScope.launch {
            selectedSeatsOption.emit(count)
            // Calculates new plan pricing data and screen text
            updateSeatsState(count)
            updateSelectedProduct()
        }
    }

    /**
     * Only opening the options sends an event; the expanded flow is not written here.
     */
    override fun onExpandedChanged(isExpanded: Boolean) {
        if (isExpanded) {
            trackUserOptionsDisplayed()
        }
    }

    /**
     * The argument is ignored, and the product is re-resolved with the fixed CORE plan type.
     */
    override fun onPlanTypeSelected(planType: SubscriptionPlanType) {
        updateSelectedProduct()
    }

    /**
     * The click is tracked before the checks, so it is logged even when the method returns false.
     * A true result only means the purchase flow was launched.
     */
    override fun startPurchase(activity: Activity): Boolean {
        trackPurchaseClick()
        val newSubscription =
            selectedSubscription ?: run {
                logger.write("(IAP) User is trying to purchase a subscription but no subscription is selected")
                return false
            }
        val currentProduct =
            iapClient.currentPurchasedProduct.value ?: run {
                logger.write("(IAP) User is trying to purchase a subscription but no current subscription is found")
                return false
            }

        // The change type only chooses how the IAP client prepares the product. Every branch then
        // falls through to launchPurchaseFlow, including None.
        when (changeTypeUseCase.execute(
            currentProduct,
            newSubscription
        )) {
            SeldezoWorkSubscriptionChangeType.None -> {
                logger.write("(IAP) User is trying to purchase a subscription but the subscription is the same as the current subscription.current: ${currentProduct.productId} new selected: ${newSubscription.productId}")
                iapClient.setupProductForPurchase(newSubscription)
            }

            SeldezoWorkSubscriptionChangeType.Downgrade -> {
                logger.write("(IAP) User is attempting downgrade the subscription from ${currentProduct.productId} to ${newSubscription.productId}")
                iapClient.setupProductForSubscriptionDowngradeChange(newSubscription)
            }

            SeldezoWorkSubscriptionChangeType.Upgrade -> {
                logger.write("(IAP) User is attempting to upgrade the subscription from ${currentProduct.productId} to ${newSubscription.productId}")
                iapClient.setupProductForSubscriptionUpgradeChange(newSubscription)
            }
        }
        iapClient.launchPurchaseFlow(activity)
        return true
    }

    /**
     * Converts a price in micros to major units. For example, 4_990_000 becomes 4.99, which an
     * en-US locale formats as "$4.99". Division by 10^6 always terminates, so the BigDecimal
     * divide needs no rounding. Negative micros format as a negative amount. Currency.getInstance
     * throws IllegalArgumentException for an unknown currency code.
     */
    private fun formatCurrency(
        priceInMicros: Long,
        currencyCode: String,
        locale: Locale = Locale.getDefault()
    ): String {
        val formatter = NumberFormat.getCurrencyInstance(locale)
        formatter.currency = Currency.getInstance(currencyCode)
        val price = BigDecimal(priceInMicros)
        val divisor = BigDecimal(1_000_000)
        val priceInDollars = price.divide(divisor)

        return formatter.format(priceInDollars)
    }

    /**
     * Looks up "${planType.text}_<count>" in the plan map for that type and returns null when the
     * id is absent.
     */
    private fun findSubscription(
        planType: SubscriptionPlanType,
        selectedOption: Int
    ): IapSubscription? {
        val productId = "${planType.text}_$selectedOption"
        return when (planType) {
            SubscriptionPlanType.CORE -> iapClient.corePlans.value[productId]
            SubscriptionPlanType.PLUS -> iapClient.plusPlans.value[productId]
        }
    }

    /**
     * Caps the additional seats so that current plus added users is at most 50. For example, 45
     * current users and 10 requested gives 55, which is over 50, so 5 is stored. With no current
     * plan, 3 existing users are assumed. Counts within the limit pass unchanged.
     */
    private fun setSelectedSeats(seats: Int) {
        // Keeps the total number of users within the maximum of 50
        val validatedSeats =
            seats.plus(currentPlan?.numberOfUsers ?: 3)
                .let {
                    if (it > 50) {
                        50 - (currentPlan?.numberOfUsers ?: 3)
                    } else {
                        seats
                    }
                }
        selectedAdditionalSeats = validatedSeats
        updateSeatsState(validatedSeats)
    }

    /**
     * calculateNewSeatsState, as written, returns only Error or Success. Both non-success branches
     * clear the plan data and text, so the screen shows blanks rather than stale numbers.
     */
    private fun updateSeatsState(additionalSeats: Int) {
        when (val state = calculateNewSeatsState(additionalSeats)) {
            is CalculateNewSeatsState.Error -> {
                planData.value = emptyPlanData()
                screenText.value = emptyScreenText()
            }

            CalculateNewSeatsState.Loading -> {
                planData.value = emptyPlanData()
                screenText.value = emptyScreenText()
            }

            is CalculateNewSeatsState.Success -> {
                planData.value = state.planData
                screenText.value = buildScreenText(state.planData)
            }
        }
    }

    /**
     * Fills the %count% placeholder with maxUsers and the %text% placeholder with each formatted
     * price. User counts get the localized label after a space, as in "8 " plus the label.
     */
    private fun buildScreenText(priceData: AddMoreSeatsPlanData): AddMoreSeatsScreenTextData {
        val title = languageManager.optString("add_more_seats_maximum_seats_iap")
            .replace("%count%", priceData.maxUsers.toString())
        val priceTemplate = languageManager.optString("add_more_seats_price_text")

        val currentPriceMonthlyText = priceTemplate.replace("%text%", priceData.currentFormattedPrice)
        val newPriceMonthlyText = priceTemplate.replace("%text%", priceData.newFormattedPrice)
        val additionalPriceMonthlyText = priceTemplate.replace("%text%", priceData.additionalFormattedPrice)
        val usersLabel = languageManager.optString("add_more_seats_users_text")
        val currentPlanUsers = priceData.currentUsers.toString() + " $usersLabel"

        val newPlanUsers = priceData.newUserCount.toString() + " $usersLabel"
        val additionalUsers = priceData.additionalUsers.toString() + " $usersLabel"

        val contentTitle = languageManager.optString("add_more_seats_content_title")
        val addUserSectionTitle = languageManager.optString("add_more_seats_add_users_section_title")
        val addUserContentLabel = languageManager.optString("add_more_seats_add_users_content_label")
        val subscriptionDetailsSectionTitle = languageManager.optString("add_more_seats_subscription_details_section_title")
        val currentPlanLabel = languageManager.optString("add_more_seats_current_plan_label")
        // Uses the same string key as usersLabel above.
        val currentUsersLabel = languageManager.optString("add_more_seats_users_text")
        val additionalUsersLabel = languageManager.optString("add_more_seats_additional_users_label")
        val newPlanLabel = languageManager.optString("add_more_seats_new_plan_label")
        val additionalSeatsRange = priceData.additionalSeatsRange
        val purchaseButtonText = languageManager.optString("add_more_seats_purchase_button")

        return AddMoreSeatsScreenTextData(
            contentTitle,
            addUserSectionTitle,
            addUserContentLabel,
            title,
            subscriptionDetailsSectionTitle,
            currentPlanLabel,
            currentUsersLabel,
            currentPlanUsers,
            currentPriceMonthlyText,
            newPlanUsers,
            newPriceMonthlyText,
            additionalUsers,
            additionalPriceMonthlyText,
            additionalUsersLabel,
            newPlanLabel,
            additionalSeatsRange,
            purchaseButtonText
        )
    }

    /**
     * Looks for a product covering the total users. For example, 5 current users plus 3 added
     * looks up "<text>_8". If nothing matches, the previous selection and price remain. On the
     * first match, the old analytics SKU is an empty string.
     */
    private fun updateSelectedProduct() {
        val selectedPlanType = getSelectedPlanType().value
        val members = selectedAdditionalSeats + (currentPlan?.numberOfUsers ?: 0)
        val iapSubscription = findSubscription(selectedPlanType, members)
        if (iapSubscription != null) {
            iapClient.analyticsOldSku = selectedSubscription?.productId.orEmpty()
            iapClient.analyticsNewSku = iapSubscription.productId
            selectedSubscription = iapSubscription
            viewModelScope.launch {
                selectedPriceText.emit(iapSubscription.formattedPrice)
            }
        }
    }
    /**
     * Sent when the seat options are expanded.
     */
    private fun trackUserOptionsDisplayed() {
        analyticsController.trackEvent(
            AnalyticsEvent2.create(
                "button_click",
                "screen_name", SCREEN_NAME,
                "action_type", ACTION_DISPLAY_USER_OPTIONS
            )
        )
    }

    /**
     * Sent once per onScreenStarted call. The source is always the user-limit invite.
     */
    private fun trackScreenView() {
        analyticsController.trackEvent(
            AnalyticsEvent2.create(
                "screen_view",
                "screen_name", SCREEN_NAME,
                "source", SOURCE_INVITE_ON_USER_LIMIT
            )
        )
    }

    /**
     * Sent at the start of startPurchase, whether or not the purchase launches.
     */
    private fun trackPurchaseClick() {
        analyticsController.trackEvent(
            AnalyticsEvent2.create(
                "button_click",
                "screen_name", SCREEN_NAME,
                "action_type", ACTION_ADD_ADDITIONAL_USERS
            ).addProperty("click_text", CLICK_TEXT_PURCHASE)
        )
    }

    /**
     * The click_text property carries the numeric count rather than a label.
     */
    private fun trackSeatSelection(numberOfUsers: Int) {
        analyticsController.trackEvent(
            AnalyticsEvent2.create(
                "button_click",
                "screen_name", SCREEN_NAME,
                "action_type", ACTION_SELECT_USER_COUNT
            ).addProperty("click_text", numberOfUsers)
        )
    }

    /**
     * Calculates the plan and price data for adding the given number of users to the current subscription.
     */
    fun calculateNewSeatsState(additionalUsers: Int): CalculateNewSeatsState {
        // With no purchased product there is nothing to price against, so Error is returned.
        val currentSubscription =
            iapClient.currentPurchasedProduct.value ?: return CalculateNewSeatsState.Error
        // The user count is taken from the part after the only "_" in the product id. An id with
        // zero or several underscores gives Error.
        val seatParts = currentSubscription.productId.split("_")
        // Handle invalid product id
        if (seatParts.size != 2) {
            return CalculateNewSeatsState.Error
        }
        // The plan type comes from the subscription itself, not from the first id segment.
        val currentPlanType = currentSubscription.subscriptionPlanType
        // For example, "<text>_5" gives 5, and a non-numeric suffix gives Error.
        val currentUserAmount = seatParts[1].toIntOrNull() ?: return CalculateNewSeatsState.Error
        // A plan already at 50 users has no seats left to add.
        if (currentUserAmount >= 50) {
            return CalculateNewSeatsState.Error
        }
        // For example, 5 current users plus 3 additional gives 8, and a product with that count
        // must exist in the same plan type's map or Error is returned.
        val newMemberCount = (currentUserAmount + additionalUsers)
        val newSubscriptionProduct = findSubscription(currentPlanType, newMemberCount)
            ?: return CalculateNewSeatsState.Error

        // The additional price is the new micros minus the current micros. additionalSeatsRange
        // runs from 1 to 50 minus the current users, so 5 current users gives 1..45.
        return CalculateNewSeatsState.Success(
            AddMoreSeatsPlanData(
                currentUsers = currentUserAmount,
                additionalUsers = additionalUsers,
                newUserCount = newMemberCount,
                currentFormattedPrice = formatCurrency(
                    currentSubscription.priceInMicros,
                    currentSubscription.currency
                ),
                additionalFormattedPrice = formatCurrency(
                    newSubscriptionProduct.priceInMicros - currentSubscription.priceInMicros,
                    newSubscriptionProduct.currency
                ),
                newFormattedPrice = formatCurrency(
                    newSubscriptionProduct.priceInMicros,
                    newSubscriptionProduct.currency
                ),
                maxUsers = 50,
                additionalSeatsRange =
                    listOf(
                        (1..50.minus(currentUserAmount))
                    ).flatten()
            )
        )
    }

    /**
     * Placeholder text used whenever state is Error or Loading. Arguments are positional and must
     * follow the constructor order.
     */
    private fun emptyScreenText(): AddMoreSeatsScreenTextData = AddMoreSeatsScreenTextData(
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
        emptyList(),
        ""
    )

    /**
     * Zero counts, empty prices and an empty range, matching emptyScreenText.
     */
    private fun emptyPlanData(): AddMoreSeatsPlanData = AddMoreSeatsPlanData(
        0,
        0,
        0,
        "",
        "",
        "",
        0,
        emptyList()
    )
}
