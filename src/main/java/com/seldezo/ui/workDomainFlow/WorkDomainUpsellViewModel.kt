/*
 * Builds the localized view state for the upsell screen and measures how long the screen has been
 * shown. The state is first built at construction, with signupSurveyDisplayed false.
 * updateSignupSurveyDisplayed rebuilds it; the fragment calls that method from onResume with the
 * activity's signup flag, and the flag switches the title, consent and button texts. The same call
 * resets the tick baseline that getElapsedSinceStart subtracts from.
 */
package com.seldezo.ui.workDomainFlow

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import com.seldezo.core.Customizations
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.contacts.model.ClickifyData
import com.seldezo.ui.workDomainFlow.data.WorkDomainUpsellViewState
import com.seldezo.util.Time
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class WorkDomainUpsellViewModel @Inject constructor(
    private val languageManager: LanguageManager,
    private val customizations: Customizations,
    private val time: Time
) : ViewModel() {
    /**
     * Stays zero until the first updateSignupSurveyDisplayed call, so any elapsed value read
     * before then equals the raw tick count.
     */
    private var tickStart: Long = 0
    private var signupSurveyDisplayed: Boolean = false

    /**
     * Declared after the two fields above, so buildViewState sees them already initialized, with
     * the flag false.
     */
    private val mutableState: MutableStateFlow<WorkDomainUpsellViewState> = MutableStateFlow(
        this.buildViewState()
    )
    public val state: StateFlow<WorkDomainUpsellViewState> = this.mutableState

    fun getElapsedSinceStart(): Long {
        // Example: a tick count of 5000 with tickStart 3200 gives 1800, in whatever unit Time
        // uses.
        return time.getTickCount() - tickStart
    }

    fun updateSignupSurveyDisplayed(isDisplayed: Boolean) {
        signupSurveyDisplayed = isDisplayed
        // The baseline is reset before the state is rebuilt, so each resume starts a fresh
        // measurement.
        tickStart = time.getTickCount()
        mutableState.value = buildViewState()
    }

    private fun buildViewState(): WorkDomainUpsellViewState {
        val titleKey = getTitleKey()
        val consentTextKey = getConsentTextKey()
        val customization = customizations.provideCurrent()
        val agreementUrl = customization.getMasterSubscriptionAgreementUrl()
        val policyUrl = customization.getPrivacyPolicyUrl()
        // Null URLs become empty strings, so urls always holds two entries, agreement first and
        // policy second. The separator value is passed through unchanged.
        return WorkDomainUpsellViewState(
            title = titleKey,
            subtitle = languageManager.optString("work_domain_upsell_subtitle"),
            itemOneText = languageManager.optString("work_domain_upsell_item_one"),
            itemTwoText = languageManager.optString("work_domain_upsell_item_two"),
            itemThreeText = languageManager.optString("work_domain_upsell_item_three"),
            itemFourText = languageManager.optString("work_domain_upsell_item_four"),
            itemFiveText = languageManager.optString("work_domain_upsell_item_five"),
            itemSixText = languageManager.optString("work_domain_upsell_item_six"),
            consentText = ClickifyData(
                text = consentTextKey,
                urls = listOf(agreementUrl ?: "", policyUrl ?: ""),
                separator = 35
            ),
            buttonText = getBottomButtonKey(),
        )
    }


    private fun getCreateWorkspaceConsentText(): String {
        return languageManager.optString("work_domain_upsell_consent_create_workspace")
    }

    private fun getCreateWorkspaceButtonText(): String {
        return languageManager.optString("work_domain_upsell_create_workspace_button_text")
    }

    private fun getTitleKey(): String {
        return if (this.signupSurveyDisplayed == true) {
            getSurveyTitleKey()
        } else {
            getDefaultTitleKey()
        }
    }

    private fun getSurveyTitleKey(): String {
        return languageManager.optString("work_domain_upsell_title")
    }

    private fun getConsentTextKey(): String {
        return if (this.signupSurveyDisplayed == true) {
            getCreateWorkspaceConsentText()
        } else {
            getConsentKey()
        }
    }

    private fun getConsentKey(): String {
        return languageManager.optString("work_domain_upsell_consent_create_workspace")
    }

    private fun getBottomButtonKey(): String {
        // If true, the button shows the create-workspace text; if false, it shows the generic
        // button_continue string.
        return if (this.signupSurveyDisplayed == true) {
            getCreateWorkspaceButtonText()
        } else {
            getContinueKey()
        }
    }

    private fun getContinueKey(): String {
        return languageManager.optString("button_continue")
    }

    private fun getDefaultTitleKey(): String {
        return languageManager.optString("work_domain_upsell_title")
    }
}
