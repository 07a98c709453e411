/*
 * Holds the localized texts of an admin console benefits screen and runs a request for an email,
 * reporting progress, a toast message and the outcome through flows. The view state starts from
 * language-manager strings and is rebuilt on each localize call. A click sets progress and
 * collects the use case's responses. Each response emits a toast, clears progress, waits a second,
 * then publishes whether it succeeded.
 */
package com.seldezo.ui.adminconsolebanner

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.adminconsolebanner.data.AdminConsoleViewState
import com.seldezo.ui.adminconsolebanner.domain.RequestAsoEmailUseCase
import com.seldezo.ui.adminconsolebanner.model.ConsoleAsoEmailResponse
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Controls the state of the benefits page and external interactions. */
@HiltViewModel
class AdminConsoleBenefitsActivityViewModel @Inject constructor(
    private val languageManager: LanguageManager,
    private val requestAsoEmailUseCase: RequestAsoEmailUseCase
) : ViewModel() {

    /**
     * Built at construction, so the language manager must already answer string lookups.
     */
    private val mutableViewState = MutableStateFlow(buildViewState())
    private val mutableInProgress = MutableStateFlow(false)
    /**
     * No replay or buffer, so a message emitted while nothing collects is dropped.
     */
    private val mutableToastMessages = MutableSharedFlow<String>()
    private val mutableRequestSucceeded = MutableStateFlow(false)

    val viewState: Flow<AdminConsoleViewState> = mutableViewState
    val inProgress: Flow<Boolean> = mutableInProgress
    val toastMessages: Flow<String> = mutableToastMessages
    val requestSucceeded: Flow<Boolean> = mutableRequestSucceeded

    /**
     * Arguments are passed by position, so their order must match the view state constructor's
     * parameters.
     */
    private fun buildViewState(): AdminConsoleViewState {
        return AdminConsoleViewState(
            languageManager.optString("admin_console_benefits_title"),
            languageManager.optString("admin_console_benefits_subtitle"),
            languageManager.optString("admin_console_benefits_item_one"),
            languageManager.optString("admin_console_benefits_item_two"),
            languageManager.optString("admin_console_benefits_item_three"),
            languageManager.optString("admin_console_benefits_item_four"),
            languageManager.optString("admin_console_benefits_manual_login_instructions"),
            languageManager.optString("admin_console_benefits_or_label"),
            languageManager.optString("admin_console_benefits_action_button"),
            languageManager.optString("admin_console_benefits_link_recipient_address")
        )
    }

    fun localize() {
        viewModelScope.launch {
            mutableViewState.emit(buildViewState())
        }
    }

    fun onActionButtonClicked() {
        // Returns early while a request is in progress, so repeated clicks start no second
        // collection.
        if (mutableInProgress.value) return
        viewModelScope.launch {
            mutableInProgress.emit(true)
            requestAsoEmailUseCase().collect { response ->
                handleResponse(response)
            }
        }
    }

    private suspend fun handleResponse(response: ConsoleAsoEmailResponse) {
        val toastMessage = if (response is ConsoleAsoEmailResponse.Success) {
            languageManager.optString("admin_console_benefits_success_toast")
        } else {
            languageManager.optString("admin_console_benefits_error_toast")
        }
        mutableToastMessages.emit(toastMessage)
        mutableInProgress.emit(false)
        // Keeps the toast visible for a second before the success flag changes.
        delay(TIMEOUT)
        // Any response other than Success publishes false.
        mutableRequestSucceeded.emit(response is ConsoleAsoEmailResponse.Success)
    }

    companion object {
        /**
         * Milliseconds, as read by delay.
         */
        private const val TIMEOUT = 1000L
    }
}
