/*
 * Drives the quick-join bottom sheet by exposing one screen state that starts as LOADING and is
 * replaced by an error or by the screen chosen from the current account and purchase.
 * refreshLicenses fetches licence data, passes it with account roles and purchase status to the
 * screen-choosing use case, and publishes the result. A one-shot PowerManager timer bounds each
 * load: it shows GENERIC_ERROR if still loading, or retries a deferred refresh. observeNewPurchase
 * marks a purchase as awaited, so the next refresh waits for a purchase result before fetching.
 * The remaining getters build localized error sheet texts.
 */
package com.seldezo.ui.quickjoin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.Accounts
import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.iap.IapClient
import com.seldezo.iap.IapSubscription
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.quickjoin.domain.DetermineQuickJoinScreenUseCase
import com.seldezo.ui.quickjoin.domain.GetAvailableLicensesUseCase
import com.seldezo.ui.quickjoin.model.AvailableLicencesData
import com.seldezo.ui.quickjoin.model.QuickJoinErrorBottomSheetTextData
import com.seldezo.ui.quickjoin.model.QuickJoinScreens
import com.seldezo.ui.quickjoin.model.QuickJoinScreens.GENERIC_ERROR
import com.seldezo.ui.quickjoin.model.QuickJoinScreens.LOADING
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@HiltViewModel
class QuickJoinBottomSheetContentViewModel @Inject constructor(
    private val licensesUseCase: GetAvailableLicensesUseCase,
    private val determineScreenUseCase: DetermineQuickJoinScreenUseCase,
    private val accounts: Accounts,
    private val iapClient: IapClient,
    private val powerManager: PowerManager,
    private val languageManager: LanguageManager,
    private val logger: Logger
) : ViewModel() {

    /**
     * Read by the UI through getScreens; written by refreshLicenses, the timeout callback,
     * resetState and onAddSeatsLaunchFailed.
     */
    private val screenState = MutableStateFlow(LOADING)
    /**
     * Id of the running one-shot timer, or null when none is tracked.
     */
    private var timerId: Long? = null
    /**
     * Blocks overlapping refreshes; every path that ends a load sets it back to false.
     */
    private var updateInProgress = false
    /**
     * Set once a purchase result event arrives and passed on to the screen decision; only
     * resetState clears it.
     */
    private var pendingUpdate = false

    /**
     * While true, refreshLicenses defers the fetch by one timeout period instead of loading at
     * once.
     */
    private var awaitingPurchase = false

    init {
        refreshLicenses()
    }


    /**
     * Returns to LOADING and clears all flags without starting a fetch, so the sheet loads again
     * only after refreshLicenses is called.
     */
    fun resetState() {
        screenState.value = LOADING
        updateInProgress = false
        awaitingPurchase = false
        pendingUpdate = false
    }

    fun refreshLicenses() {
        // A call made during a load is dropped, not queued.
        if (updateInProgress) return

        // Waits TIMEOUT_MILLIS for a purchase result, then refreshes with the flags cleared. If
        // the event arrives first, that later refresh passes pendingUpdate as true.
        if (awaitingPurchase) {
            awaitingPurchase = false
            updateInProgress = true
            screenState.value = LOADING
            startTimeout(true)
            return
        }
        updateInProgress = true
        // Stops the previous timer so it cannot fire against this new load.
        cancelTimer()
        screenState.value = LOADING
        startTimeout()

        viewModelScope.launch {
            val account = accounts.current
            val subscriptionType = (iapClient.currentPurchasedProduct.value as IapSubscription?)?.subscriptionPlanType

            val availableLicensesData =
                licensesUseCase(account, subscriptionType)

            // On GenericError the timer keeps running, but its callback does nothing because the
            // state is no longer LOADING.
            val data = when (availableLicensesData) {
                AvailableLicencesData.GenericError -> {
                    screenState.value = GENERIC_ERROR
                    updateInProgress = false
                    return@launch
                }
                is AvailableLicencesData.Success -> availableLicensesData
            }

            screenState.value =
                determineScreenUseCase(
                    isOwner = account.contactList.isOwner,
                    isAdmin = account.contactList.isAdmin,
                    isIapEligible = account.contactList.networkIapEligible,
                    canAddUsers = data.canAddUsers,
                    hasAvailablePurchase = iapClient.currentPurchasedProduct.value != null,
                    canUpgradeInApp = data.canUpgradeInApp,
                    pendingUpdate = pendingUpdate
                )

            // The timer is cancelled only after a result is shown, so a fetch slower than 10000 ms
            // has already shown GENERIC_ERROR.
            updateInProgress = false
            cancelTimer()
        }
    }

    private fun cancelTimer() {
        timerId?.let { powerManager.stopTimer(it) }
        timerId = null
    }

    fun getScreens(): StateFlow<QuickJoinScreens> = screenState.asStateFlow()

    /**
     * With shouldUpdate the callback retries the refresh; without it the callback only turns a
     * stuck load into an error.
     */
    private fun startTimeout(shouldUpdate: Boolean = false) {
        timerId = powerManager.startOneShotTimer(
            TIMEOUT_MILLIS,
            {
                if (shouldUpdate) {
                    updateInProgress = false
                    awaitingPurchase = false
                    refreshLicenses()
                } else {
                    showErrorIfLoading()
                }
            },
            null
        )
    }

    private fun showErrorIfLoading() {
        if (screenState.value == LOADING) {
            screenState.value = GENERIC_ERROR
            updateInProgress = false
            awaitingPurchase = false
        }
        // The one-shot timer has already fired, so its id is dropped.
        timerId = null
    }

    fun onAddSeatsLaunchFailed() {
        screenState.value = GENERIC_ERROR
        logger.writeError("$LOG_TAG Failed to launch Add More Seats screen")
    }

    /**
     * Each purchase result event sets pendingUpdate and ends the wait for a purchase.
     */
    fun observeNewPurchase() {
        awaitingPurchase = true
        viewModelScope.launch {
            iapClient.userPurchaseResultEvent.collectLatest {
                pendingUpdate = true
                awaitingPurchase = false
            }
        }
    }

    fun getGenericErrorText() = QuickJoinErrorBottomSheetTextData(
        title = languageManager.optString("quick_join_error_generic_title"),
        message = languageManager.optString("quick_join_error_generic_message"),
        primaryButtonText = languageManager.optString("quick_join_error_generic_button")
    )

    fun getSubscriptionNotFoundText() = QuickJoinErrorBottomSheetTextData(
        title = languageManager.optString("quick_join_error_subscription_not_found_title"),
        message = languageManager.optString("quick_join_error_subscription_not_found_message"),
        primaryButtonText = languageManager.optString("quick_join_error_subscription_not_found_button")
    )

    fun getNetworkFullNotOwnerText() = QuickJoinErrorBottomSheetTextData(
        title = languageManager.optString("quick_join_error_network_full_not_owner_title"),
        message = languageManager.optString("quick_join_error_network_full_not_owner_message"),
        primaryButtonText = languageManager.optString("quick_join_error_network_full_not_owner_button")
    )

    fun getNetworkFullOwnerText() = QuickJoinErrorBottomSheetTextData(
        title = languageManager.optString("quick_join_error_network_full_owner_title"),
        message = languageManager.optString("quick_join_error_network_full_owner_message"),
        primaryButtonText = languageManager.optString("quick_join_error_network_full_owner_button")
    )

    companion object {
        // Ten seconds, used for the load timeout and for the wait after a purchase.
        const val TIMEOUT_MILLIS = 10000L
        const val LOG_TAG = "(QuickJoinBottomSheetContent)"
    }
}
