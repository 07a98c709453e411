/*
 * Backs a signup form that collects a company name, the user's name and a password. It publishes
 * localized labels, validation errors, a loading flag and a suggested network name as flows for
 * the UI to collect. Each validator returns its verdict at once and publishes the matching error,
 * or null, from a coroutine launched in viewModelScope. A suggestion lookup sets loading to true,
 * then publishes the suggestion, or an empty string, and sets loading back to false.
 */
package com.seldezo.ui.workDomainFlow

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.workDomainFlow.domain.GetSuggestedNetworkNameUseCase
import com.seldezo.util.Time
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class WorkDomainSignupCompanyViewModel @Inject constructor(
    private val languageManager: LanguageManager,
    private val suggestedNetworkNameUseCase: GetSuggestedNetworkNameUseCase,
    private val time: Time,
) : ViewModel() {
    /**
     * Stays 0 until start() runs, so before that getElapsedTicks() returns the raw tick count.
     */
    private var startTick: Long = 0L

    /**
     * These shared flows have no replay, so a value emitted while nothing is collecting is
     * dropped; collectors must be active before localize() or a validator runs.
     */
    private val companyNameFlow = MutableSharedFlow<String>()
    private val companyNameErrorFlow = MutableSharedFlow<String?>()
    private val yourNameFlow = MutableSharedFlow<String>()
    private val yourNameErrorFlow = MutableSharedFlow<String?>()
    private val passwordFlow = MutableSharedFlow<String>()
    private val passwordSubtextFlow = MutableSharedFlow<String>()
    private val passwordErrorFlow = MutableSharedFlow<String?>()
    private val nextFlow = MutableSharedFlow<String>()
    /**
     * A StateFlow keeps its latest value, so a late collector still sees the current loading
     * state.
     */
    private val loadingFlow = MutableStateFlow(false)
    private val suggestedNetworkNameFlow = MutableSharedFlow<String>()

    val companyName = companyNameFlow as Flow<String>
    val companyNameError = companyNameErrorFlow as Flow<String?>
    val yourName = yourNameFlow as Flow<String>
    val yourNameError = yourNameErrorFlow as Flow<String?>
    val password = passwordFlow as Flow<String>
    val passwordSubtext = passwordSubtextFlow as Flow<String>
    val passwordError = passwordErrorFlow as Flow<String?>
    val next = nextFlow as Flow<String>
    val loading = loadingFlow as Flow<Boolean>
    val suggestedNetworkName = suggestedNetworkNameFlow as Flow<String>

    /**
     * Emits the five labels in order from a single coroutine; the error texts are looked up later,
     * only when validation fails.
     */
    fun localize() {
        viewModelScope.launch {
            companyNameFlow.emit(languageManager.optString("work_domain_upsell_company_name"))
            yourNameFlow.emit(languageManager.optString("work_domain_upsell_your_name"))
            passwordFlow.emit(languageManager.optString("work_domain_upsell_password"))
            passwordSubtextFlow.emit(languageManager.optString("work_domain_upsell_password_subtext"))
            nextFlow.emit(languageManager.optString("work_domain_upsell_next"))
        }
    }

    fun start() {
        localize()
        startTick = time.tickCount
    }

    // Ticks passed since start() was called
    fun getElapsedTicks(): Long = time.tickCount - startTick

    /**
     * The use case may return null instead of a flow; both paths end by publishing a suggestion
     * and clearing loading.
     */
    fun getSuggestedNetworkName(name: String) {
        viewModelScope.launch {
            loadingFlow.emit(true)
            // collect returns Unit, so result is null only when the use case returned no flow.
            // Each item resets loading, and any non-Success item publishes an empty string.
            val result = suggestedNetworkNameUseCase(name)?.collect { result ->
                if (result is SuggestedNetworkNameResult.Success) {
                    suggestedNetworkNameFlow.emit(result.networkName)
                } else {
                    suggestedNetworkNameFlow.emit("")
                }
                loadingFlow.emit(false)
            }
            if (result == null) {
                suggestedNetworkNameFlow.emit("")
                loadingFlow.emit(false)
            }
        }
    }

    /**
     * Returns synchronously, but the error is emitted from a launched coroutine, so it can reach
     * collectors after the caller already has the Boolean.
     */
    fun validateCompanyName(companyName: String): Boolean {

        return if (companyName.isBlank()) {
            viewModelScope.launch {
                companyNameErrorFlow.emit(languageManager.optString("work_domain_upsell_company_name_invalid"))
            }
            false
        } else {
            viewModelScope.launch {
                companyNameErrorFlow.emit(null)
            }
            true
        }
    }

    fun validateName(name: String): Boolean {
        return if (name.isBlank()) {
            viewModelScope.launch {
                yourNameErrorFlow.emit(languageManager.optString("work_domain_upsell_your_name_invalid"))
            }
            false
        } else {
            viewModelScope.launch {
                yourNameErrorFlow.emit(null)
            }
            true
        }
    }

    /**
     * Blank is checked first, so four spaces report empty rather than too short. The accepted
     * length is 4 to 254: "abc" (3) is too short, and a 255-character password is too long.
     */
    fun validatePassword(password: String): Boolean {
        return if (password.isBlank()) {
            viewModelScope.launch {
                passwordErrorFlow.emit(languageManager.optString("work_domain_upsell_password_empty"))
            }
            false
        } else if (password.length < 4) {
            viewModelScope.launch {
                passwordErrorFlow.emit(languageManager.optString("work_domain_upsell_password_too_short"))
            }
            false
        } else if (password.length >= 255) {
            viewModelScope.launch {
                passwordErrorFlow.emit(languageManager.optString("work_domain_upsell_password_too_long"))
            }
            false
        } else {
            viewModelScope.launch {
                passwordErrorFlow.emit(null)
            }
            true
        }
    }
}
