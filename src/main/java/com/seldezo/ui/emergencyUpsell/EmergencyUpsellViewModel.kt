/*
 * Builds the localized texts of the emergency-alerts upsell screen, publishes them as one view
 * state, and replaces the subscribe line with a price line once billing supplies a price.
 * Construction starts billing and seeds the state with the fallback subscribe text. localize()
 * either uses an already loaded subscription at once or starts billing again and keeps collecting
 * until a price arrives. The dismiss action stores a don't-show-again flag for the active account,
 * when there is one, and then emits a dismiss event.
 */
package com.seldezo.ui.emergencyUpsell

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.core.Customizations
import com.seldezo.iap.IapClient
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.Clickify
import com.seldezo.ui.emergencyUpsell.data.EmergencyUpsellViewState
import com.seldezo.ui.emergencyUpsell.domain.StoreDontShowAgainEmergencyUpsellUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class EmergencyUpsellViewModel @Inject constructor(
    private val languageManager: LanguageManager,
    private val customizations: Customizations,
    private val iapClient: IapClient,
    private val storeDontShowAgainUseCase: StoreDontShowAgainEmergencyUpsellUseCase,
    private val activeAccountUseCase: GetActiveAccountUseCase
) : ViewModel() {

    /**
     * Init blocks and property initializers run in textual order, so billing is started before the
     * first view state below is built.
     */
    init {
        iapClient.initBilling()
    }

    /**
     * Seeded with no subscribe text, so buildViewState falls back to the generic subscribe string.
     */
    private val viewStateFlow = MutableStateFlow(buildViewState())
    /**
     * Has no replay or buffer, so a dismiss emitted while nothing collects is dropped.
     */
    private val dismissEventFlow = MutableSharedFlow<Boolean>()

    val viewState: Flow<EmergencyUpsellViewState> = viewStateFlow
    val dismissEvents: Flow<Boolean> = dismissEventFlow

    fun localize() {
        viewModelScope.launch {
            // In this branch the subscription is non-null, so the fallback text below is used only
            // when it has no formatted price.
            if (iapClient.baseSubscriptionCore.value != null) {
                val subscription = iapClient.baseSubscriptionCore.value
                val subscriptionPriceString = subscription?.formattedPrice

                val subscriptionTextValue = if (subscription == null || subscriptionPriceString == null) {
                    languageManager.optString("emergency_upsell_subscribe_text_fallback")
                } else {
                    // Every %value% in the template is replaced by the formatted price.
                    languageManager.optString("work_domain_upsell_subscription_info")
                        .replace("%value%", subscriptionPriceString)
                }

                // Rebuilds the whole state, so every other string is read again as well.
                viewStateFlow.emit(buildViewState(subscriptionTextValue))
            } else {
                // collect keeps this coroutine alive until viewModelScope is cancelled, and each
                // later emission that has a price rebuilds the state again.
                iapClient.initBilling()
                // Waits for the subscription to load, then updates the subscribe text
                iapClient.baseSubscriptionCore.collect { subscription ->
                    val priceString = subscription?.formattedPrice ?: return@collect
                    // Emissions whose subscription or price is null are skipped, so the current
                    // state stays as it is.
                    viewStateFlow.emit(
                        buildViewState(
                            languageManager.optString("work_domain_upsell_subscription_info")
                                .replace("%value%", priceString)
                        )
                    )
                }
            }
        }
    }

    fun onDismissButtonClicked() {
        viewModelScope.launch {
            // With no active account the flag is not stored, but the dismiss event is still sent.
            val account = activeAccountUseCase()
            account?.let {
                storeDontShowAgainUseCase(it, true)
            }
            // Emitted only after the store call returns.
            dismissEventFlow.emit(true)
        }
    }

    private fun getStartTrialButtonText(): String =
        languageManager.optString("emergency_upsell_start_a_free_trial_action_button")

    private fun getSubtitle(): String =
        languageManager.optString("emergency_upsell_subtitle")

    private fun getTitle(): String =
        languageManager.optString("emergency_upsell_upgrade_to_unlock_emergency_alerts_title")

    private fun getConsentStartTrialText(): String =
        languageManager.optString("emergency_upsell_consent_start_trial")

    private fun buildViewState(
        localizedSubscribeText: String? = null
    ): EmergencyUpsellViewState {
        val consentHtmlStart = getConsentStartTrialText()
        val createLink = ::createConsentLink
        // 35 is passed to Clickify unchanged, and createConsentLink gives the target for each
        // inline link type. A null result becomes an empty consent text.
        val consentHtml = Clickify.traverseInlineUrlLinks(consentHtmlStart, 35, createLink)

        return EmergencyUpsellViewState(
            title = getTitle(),
            subtitle = getSubtitle(),
            itemOneText = languageManager.optString("emergency_upsell_item_one"),
            itemTwoText = languageManager.optString("emergency_upsell_item_two"),
            itemThreeText = languageManager.optString("emergency_upsell_item_three"),
            itemFourText = languageManager.optString("emergency_upsell_item_four"),
            itemFiveText = languageManager.optString("emergency_upsell_item_five"),
            consentText = consentHtml ?: "",
            actionHeader = localizedSubscribeText ?: languageManager.optString("emergency_upsell_subscribe_text_fallback"),
            buttonText = getStartTrialButtonText(),
            dontTellMeAgainButtonText = languageManager.optString("emergency_upsell_dismiss_button")
        )
    }

    // Maps the inline links of the consent text to their target URLs
    private fun createConsentLink(type: Int?, text: String): Pair<String, String>? =
        when (type) {
            // The customization is read on each call, so the current URLs are used. Any type other
            // than 0 or 1 gives null.
            0 -> text to customizations.provideCurrent().masterSubscriptionAgreementUrl
            1 -> text to customizations.provideCurrent().privacyPolicyUrl // Privacy Policy
            else -> null
        }
}
