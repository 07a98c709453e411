/*
 * ViewModel behind a work-domain signup form that fills the screen's labels, dropdown options and
 * consent text from localized strings, checks the user's input and starts network creation. Views
 * collect the public flows. Most of them are MutableSharedFlow with no replay, so a value emitted
 * while nothing is collecting is lost. Collectors must therefore subscribe before start() or
 * localize() runs. Validators return their verdict at once and publish the matching error, or null
 * to clear it, from a launched coroutine. The two select methods turn dropdown positions into
 * stored strings, read back through the getters. onContinueButtonClicked reports each creation
 * result either as a field error or by signing in.
 */
package com.seldezo.ui.workDomainFlow

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.Accounts
import com.seldezo.core.Customizations
import com.seldezo.core.SignInManager
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.Clickify
import com.seldezo.ui.workDomainFlow.domain.CreateNetworkUseCase
import com.seldezo.ui.workDomainFlow.model.NetworkCreationError
import com.seldezo.ui.workDomainFlow.model.TrialData
import com.seldezo.util.Time
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class WorkDomainSignupNetworkViewModel @Inject constructor(
    private val languageManager: LanguageManager,
    private val customizations: Customizations,
    private val createNetworkUseCase: CreateNetworkUseCase,
    private val accounts: Accounts,
    private val signInManager: SignInManager,
    private val time: Time
) : ViewModel() {

    /**
     * Set by start() and used as the baseline for getElapsedTime(). It stays 0 until start() runs,
     * so elapsed time before then is the raw tick count.
     */
    private var startTick: Long = 0L
    /**
     * Holds "" until setCompanySize or selectCompanySize stores a value.
     */
    private var companySize : String = ""
    /**
     * Holds "" until setSelectedIndustry or selectIndustry stores a value.
     */
    private var selectedIndustry : String = ""

    private val _phoneNumber = MutableSharedFlow<String>()
    private val _phoneNumberError = MutableSharedFlow<String?>()
    private val _networkName = MutableSharedFlow<String>()
    private val _networkNameError = MutableSharedFlow<String?>()
    private val _networkNameSubtext = MutableSharedFlow<String>()
    private val _consent = MutableSharedFlow<CharSequence>()
    private val _startTrial = MutableSharedFlow<String>()
    /**
     * A StateFlow, unlike the other flows, so a collector that subscribes late still receives the
     * current loading state.
     */
    private val _loading = MutableStateFlow(false)


    private val _industryOptions = MutableSharedFlow<List<String>>()
    private val _industry = MutableSharedFlow<String>()
    private val _industryError = MutableSharedFlow<String?>()


    private val _companySizeOptions = MutableSharedFlow<List<String>>()
    private val _potentialCustomersError = MutableSharedFlow<String?>()
    private val _totalUsers = MutableSharedFlow<String>()
    private val _tipText = MutableSharedFlow<String>()

    private val _creationErrors = MutableSharedFlow<NetworkCreationError>()

    val phoneNumber: Flow<String> = _phoneNumber
    val phoneNumberError: Flow<String?> = _phoneNumberError
    val networkName: Flow<String> = _networkName
    val networkNameError: Flow<String?> = _networkNameError
    val networkNameSubtext: Flow<String> = _networkNameSubtext
    val consent: Flow<CharSequence> = _consent
    val startTrial: Flow<String> = _startTrial
    val loading: Flow<Boolean> = _loading
    val industryOptions: Flow<List<String>> = _industryOptions
    val industry: Flow<String> = _industry
    val industryError: Flow<String?> = _industryError

    val companySizeOptions: Flow<List<String>> = _companySizeOptions
    val potentialCustomersError: Flow<String?> = _potentialCustomersError
    val totalUsers: Flow<String> = _totalUsers
    val tipText: Flow<String> = _tipText
    /**
     * Exposed as the mutable flow itself rather than as a read-only Flow.
     */
    val creationErrors = _creationErrors


    /**
     * Labels are requested before the baseline tick is taken. The emissions run in a launched
     * coroutine, so this returns before any label is published.
     */
    fun start() {
        localize()
        startTick = time.tickCount
    }

    fun getElapsedTime(): Long {
        return time.tickCount - startTick
    }

    fun setSelectedIndustry(value: String) {
        selectedIndustry = value
    }

    fun getSelectedIndustry(): String {
        return selectedIndustry
    }

    fun setCompanySize(value: String) {
        companySize = value
    }

    fun getCompanySize(): String {
        return companySize
    }

    /**
     * Emits the nine industry labels in order, so a label's list position is the index later
     * passed to selectIndustry. The placeholder text is emitted after the list.
     */
    private fun loadIndustryValues() {
        viewModelScope.launch {
            val industryValues = mutableListOf<String>()
            industryValues.add(languageManager.optString("work_domain_upsell_industry_1"))
            industryValues.add(languageManager.optString("work_domain_upsell_industry_2"))
            industryValues.add(languageManager.optString("work_domain_upsell_industry_3"))
            industryValues.add(languageManager.optString("work_domain_upsell_industry_4"))
            industryValues.add(languageManager.optString("work_domain_upsell_industry_5"))
            industryValues.add(languageManager.optString("work_domain_upsell_industry_6"))
            industryValues.add(languageManager.optString("work_domain_upsell_industry_7"))
            industryValues.add(languageManager.optString("work_domain_upsell_industry_8"))
            industryValues.add(languageManager.optString("work_domain_upsell_industry_9"))

            _industryOptions.emit(industryValues)
            _industry.emit(languageManager.optString("work_domain_upsell_industry"))
        }
    }

    /**
     * Emits six size labels whose positions match the indices handled by selectCompanySize. The
     * field's own label follows the list.
     */
    private fun loadCompanySizeValues() {
        viewModelScope.launch {
            val companySizeValues = mutableListOf<String>()
            companySizeValues.add(languageManager.optString("onboarding_teams_survey_company_size_answer_1"))
            companySizeValues.add(languageManager.optString("onboarding_teams_survey_company_size_answer_2"))
            companySizeValues.add(languageManager.optString("onboarding_teams_survey_company_size_answer_3"))
            companySizeValues.add(languageManager.optString("onboarding_teams_survey_company_size_answer_4"))
            companySizeValues.add(languageManager.optString("onboarding_teams_survey_company_size_answer_5"))
            companySizeValues.add(languageManager.optString("onboarding_teams_survey_company_size_answer_6"))

            _companySizeOptions.emit(companySizeValues)
            _totalUsers.emit(languageManager.optString("work_domain_upsell_total_users"))
        }
    }

    /**
     * Both loaders launch their own coroutines. Their emissions are not ordered against the
     * consent emission that follows in this one.
     */
    fun localize() {
        viewModelScope.launch {
            _phoneNumber.emit(languageManager.optString("work_domain_upsell_phone_number"))
            _networkName.emit(languageManager.optString("work_domain_upsell_network_name"))
            _networkNameSubtext.emit(languageManager.optString("work_domain_upsell_network_name_subtext"))
            _startTrial.emit(languageManager.optString("work_domain_upsell_start_trial"))

            loadIndustryValues()
            loadCompanySizeValues()

            val consentingHtml = languageManager.optString("work_domain_upsell_signup_consent")
            // The first inline link points to the subscription agreement, the second to the privacy policy
             val signupConsent =
                Clickify.traverseInlineUrlLinks(consentingHtml,35) { linkIndex, linkText ->
                when (linkIndex) {
                    0 -> {
                            // The current customizations are read each time a link is visited, not
                            // cached once for the whole text.
                            Pair(linkText, customizations.provideCurrent().masterSubscriptionAgreementUrl)
                    }
                    1 -> {
                            Pair(linkText, customizations.provideCurrent().privacyPolicyUrl)
                    }
                    else -> null
                }
            }

            // Consent text is published only when the traversal returns something. A null result
            // leaves the consent flow silent.
            signupConsent?.let { _consent.emit(it) }
        }
    }

    /**
     * Loading turns on once before the use case runs. Every collected result turns it off again,
     * so a stream that emits nothing leaves loading set to true.
     */
    fun onContinueButtonClicked(trialData: TrialData, source: String?) {
        viewModelScope.launch {
            _loading.emit(true)
            createNetworkUseCase.invoke(trialData, source).collect { result ->
                _loading.emit(false)

                when (result) {
                    is CreateNetworkUseCaseResult.NetworkNameExists -> {
                        // A duplicate name is reported on the network-name field instead of the
                        // generic error flow.
                        _networkNameError.emit(languageManager.optString(LocalizationKeys.GuideWorkDomainNetworkNameAlreadyExistsError))
                    }

                    is CreateNetworkUseCaseResult.MobileNumberExists -> {
                        _phoneNumberError.emit(languageManager.optString(LocalizationKeys.GuideWorkDomainPhoneNumberAlreadyExistsError))
                    }

                    is CreateNetworkUseCaseResult.Error -> {
                        _creationErrors.emit(NetworkCreationError.GENERIC_ERROR)
                    }

                    else -> {
                        // freeze() is called before lastId is read and handed to the sign-in
                        // together with the "work_domain" source.
                        accounts.freeze()
                        signInManager.altSignIn(accounts.lastId, "work_domain")
                    }
                }
            }
        }
    }

    /**
     * Publishes the same messages as validatePhoneNumber but returns nothing.
     */
    fun setPhoneValid(value: Boolean)  {
        viewModelScope.launch {
            if (value) {
                _phoneNumberError.emit(null)
            } else {
                _phoneNumberError.emit(languageManager.optString("work_domain_upsell_phone_number_invalid"))
            }
        }
    }

    /**
     * The checks run in order and stop at the first failure, each publishing its own message. For
     * example, "ab" fails the length check, "team_42x" (8 characters) fails on the underscore, and
     * "Team42" passes and clears the error.
     */
    fun validateNetworkName(networkName : String): Boolean {
        if (networkName.isEmpty()) {
            viewModelScope.launch {
                _networkNameError.emit(languageManager.optString("work_domain_upsell_network_name_invalid"))
            }
            return false
        }

        // Both bounds are inclusive, so accepted lengths run from 5 to 32 characters.
        if (networkName.length < 5 || networkName.length > 32) {
            viewModelScope.launch {
                _networkNameError.emit(languageManager.optString("work_domain_upsell_network_name_invalid_length"))
            }
            return false
        }

        // Only latin letters and digits are allowed
        val regex = "[^a-zA-Z0-9]".toRegex()
        // The pattern matches any single character outside A–Z, a–z and 0–9. Spaces, accented
        // letters and punctuation therefore all fail.
        if (regex.containsMatchIn(networkName)) {
            viewModelScope.launch {
                _networkNameError.emit(languageManager.optString("work_domain_upsell_network_name_invalid"))
            }
            return false
        }

        viewModelScope.launch {
            _networkNameError.emit(null)
        }
        return true
    }

    /**
     * Validity is decided by the caller; this only maps the flag to a cleared error or the invalid
     * message.
     */
    fun validatePhoneNumber(isValidNumber : Boolean) : Boolean {
        if (isValidNumber) {
            viewModelScope.launch {
                _phoneNumberError.emit(null)
            }
            return true
        } else {
            viewModelScope.launch {
                _phoneNumberError.emit(languageManager.optString("work_domain_upsell_phone_number_invalid"))
            }
            return false
        }
    }

    /**
     * Only emptiness is checked, so any non-empty text passes, including text that is not one of
     * the offered options.
     */
    fun validateIndustry(industry : String) : Boolean {
        if (industry.isEmpty()) {
            viewModelScope.launch {
                _industryError.emit(languageManager.optString("work_domain_upsell_industry_invalid"))
            }
            return false
        }

        viewModelScope.launch {
            _industryError.emit(null)
        }
        return true
    }

    /**
     * Publishes to the error flow tied to the total-users field. Only emptiness is checked.
     */
    fun validatePotentialCustomers(potentialCustomers: String): Boolean {
        if (potentialCustomers.isEmpty()) {
            viewModelScope.launch {
                _potentialCustomersError.emit(languageManager.optString("work_domain_upsell_total_users_invalid"))
            }
            return false
        }

        viewModelScope.launch {
            _potentialCustomersError.emit(null)
        }
        return true
    }

    /**
     * Positions 0 to 8 match the nine labels from loadIndustryValues and store fixed English
     * names, whatever the display language. Any other index leaves the previous selection in
     * place.
     */
    fun selectIndustry(index : Int) {
        when (index) {
            0 -> {
                selectedIndustry = "Transportation"
            }

            1 -> {
                selectedIndustry = "Retail"
            }
            2 -> {
                selectedIndustry = "Hospitality"
            }
            3 -> {
                selectedIndustry = "Construction"
            }
            4 -> {
                selectedIndustry = "Manufacturing"
            }
            5 -> {
                selectedIndustry = "Security"
            }
            6 -> {
                selectedIndustry = "Emergency Response"
            }
            7 -> {
                selectedIndustry = "Education"
            }
            8 -> {
                selectedIndustry = "Other"
            }
        }
    }

    // Maps the selected size option to the value sent with the trial data
    fun selectCompanySize(index : Int) {
        // Each position stores one fixed value for its size bucket, for example 2 stores "39". An
        // index outside 0 to 5 leaves the previous value unchanged.
        when (index) {
            0 -> {
                companySize = "1"
            }
            1 -> {
                companySize = "19"
            }
            2 -> {
                companySize = "39"
            }
            3 -> {
                companySize = "99"
            }
            4 -> {
                companySize = "499"
            }
            5 -> {
                companySize = "500+"
            }
        }
    }
}
