package com.seldezo.ui.workDomainFlow

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.config.WorkDomainFlowConfig
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.workDomainFlow.domain.CheckAssociatedNetworkUseCase
import com.seldezo.ui.workDomainFlow.domain.CheckWorkDomainUseCase
import com.seldezo.ui.workDomainFlow.domain.ValidateEmailUseCase
import com.seldezo.ui.workDomainFlow.domain.WorkDomainFlowNavigationScreens
import com.seldezo.ui.workDomainFlow.model.NetworkCheckResponse
import com.seldezo.ui.workDomainFlow.model.WorkDomainEmailViewState
import com.seldezo.util.Time
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

@HiltViewModel
class WorkDomainEmailViewModel @Inject constructor(
    private val validateEmailUseCase: ValidateEmailUseCase,
    private val checkWorkDomainUseCase: CheckWorkDomainUseCase,
    private val checkAssociatedNetworkUseCase: CheckAssociatedNetworkUseCase,
    private val languageManager: LanguageManager,
    private val time: Time,
    private val workDomainFlowConfig: WorkDomainFlowConfig
) : ViewModel() {

    /** Tick count representing the last app's resumed event. */
    private var lastResumeTick: Long = 0

    /** Mutable backing field for [viewState] */
    private val _viewState = MutableStateFlow(buildViewState(false))

    /** Mutable backing field for [errorMessages] */
    private val _errorMessages = MutableSharedFlow<String?>()

    /** Mutable backing field for [loading] */
    private val _loading: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /** Mutable backing field for [navigationEvent] */
    private val _navigationEvent = MutableSharedFlow<WorkDomainFlowNavigationScreens>()

    /** Mutable backing field for [validEmail] */
    private val _validEmail = MutableSharedFlow<Boolean>()

    /** Mutable backing field for [emailCheck] */
    private val _emailCheck = MutableSharedFlow<Boolean>()

    /** Retrieves the current state of [WorkDomainEmailViewState]  */
    val viewState: Flow<WorkDomainEmailViewState> = _viewState

    /** Retrieves error messages */
    val errorMessages: Flow<String?> = _errorMessages

    /** Retrieves the loading state */
    val loading: Flow<Boolean?> = _loading

    /** Retrieves the navigation event */
    val navigationEvent: Flow<WorkDomainFlowNavigationScreens?> = _navigationEvent

    /** Flow for a valid email */
    val validEmail: Flow<Boolean?> = _validEmail

    /** Flow representing the state of an email check. */
    val emailCheck: Flow<Boolean?> = _emailCheck

    /** Retrieves the difference between current tick count and the tick count of the last resume. */
    val millisSinceResume: Long
        get() {
            // Before the first onResume lastResumeTick is 0, so this returns the raw tick count.
            // Example: tick 5000 after a resume at tick 3000 gives 2000.
            return time.tickCount - lastResumeTick
        }

    /** Builds the [WorkDomainEmailViewState] object with (localized) values. */
    private fun buildViewState(isUsingNativeWorkDomainFlow: Boolean): WorkDomainEmailViewState {
        // The native flow gets its own title; otherwise the generic sign-up title is used.
        val titleKey = when (isUsingNativeWorkDomainFlow) {
            true -> "work_domain_flow_email_title"
            false -> "signup_title"
        }
        return WorkDomainEmailViewState(
            emailTitleText = languageManager.optString(titleKey),
            emailHintText = languageManager.optString("signup_email_label"),
            emailSubtitleText = languageManager.optString("work_domain_flow_email_subtitle"),
            scanQrCodeButtonText = languageManager.optString("login_scan_qr_code"),
            continueButtonText = languageManager.optString("button_next")
        )
    }

    /** Invoked when the screen is resumed; refreshes the view state and records the resume tick. */
    fun onResume(usingNativeWorkDomainFlow: Boolean) {
        // A state equal to the current one is not re-emitted by the StateFlow.
        viewModelScope.launch{ _viewState.emit(buildViewState(usingNativeWorkDomainFlow)) }
        // Recorded at once, while the view state emission above runs later in its coroutine.
        lastResumeTick = time.tickCount
    }

    /**
     * Checks if input is a valid work domain/email address in order to navigate to the
     * next screen.
     */
    fun onContinueButtonClicked(email: String, onlyCollectConsumer: Boolean = false) {
        viewModelScope.launch {
            _loading.emit(true)
            val domainAddressFlow = checkWorkDomainUseCase.invoke(address = email)
            // The full network check runs only when its result alone decides navigation; alongside
            // the domain check a superficial check is enough.
            val networkAssociatedFlow = checkAssociatedNetworkUseCase.checkNetwork(
                accountName = email,
                superficialCheckOnly = !onlyCollectConsumer
            )

            // If either use case returns no flow, the screen falls back to OLD_SIGNUP; loading is
            // cleared first, because no collector will run to clear it.
            if (domainAddressFlow != null && networkAssociatedFlow != null) {
                when (onlyCollectConsumer) {
                    true -> {
                        // Only the associated network check is collected.
                        networkAssociatedFlow.collect(
                            NetworkResponseCollector(model = this@WorkDomainEmailViewModel)
                        )
                    }
                    false -> {
                        // Combine the work domain check with the associated network check.
                        val response = combine(
                            flow = domainAddressFlow,
                            flow2 = networkAssociatedFlow,
                            transform = { _, networkCheckResponse -> networkCheckResponse }
                        )
                        response.collect(NetworkResponseCollector(model = this@WorkDomainEmailViewModel))
                    }
                }
            } else {
                _loading.emit(false)
                _navigationEvent.emit(WorkDomainFlowNavigationScreens.OLD_SIGNUP)
            }
        }
    }

    /**
     * Checks if the email address is valid.
     * If valid, it clears the error message.
     * If not valid, it shows an error message on the UI.
     * */
    fun validateEmail(email: String): Boolean {
        // Empty input is rejected without calling the use case and shows the same error as a
        // malformed address.
        if (email.isEmpty()) {
            // The Boolean is returned at once; the error message reaches collectors later.
            viewModelScope.launch {
                _errorMessages.emit(languageManager.optString("error_invalid_email"))
            }
            return false
        } else if (validateEmailUseCase.invoke(email = email) == true) {
            viewModelScope.launch { _errorMessages.emit(null) }
            return true
        } else {
            viewModelScope.launch {
                _errorMessages.emit(
                    languageManager.optString(
                        "error_invalid_email"
                    )
                )
            }
            return false
        }
    }

    /**
     * Forwards each network response to the view model's flows; it holds the view model, so it
     * lives only as long as the collecting coroutine.
     */
    private class NetworkResponseCollector(private val model: WorkDomainEmailViewModel) :
        FlowCollector<NetworkCheckResponse> {
        override suspend fun emit(value: NetworkCheckResponse) {
            handleNetworkResponse(networkCheckResponse = value)
        }

        private suspend fun handleNetworkResponse(
            networkCheckResponse: NetworkCheckResponse
        ) {
            when (networkCheckResponse) {
                // A domain already in use still continues to name entry, the same as OK.
                NetworkCheckResponse.Ok, NetworkCheckResponse.ActiveTrialDomain -> {
                    model._navigationEvent.emit(WorkDomainFlowNavigationScreens.SIGN_UP_NAME)
                }

                NetworkCheckResponse.InvalidEmail -> {
                    model._errorMessages.emit(
                        model.languageManager.optString("error_invalid_email")
                    )
                }

                else -> {
                    model._errorMessages.emit(
                        model.languageManager.optString("work_domain_flow_email_error_native")
                    )
                }
            }
            // Runs after every response, error or not, so the loading indicator never stays on
            // after a result arrives.
            model._loading.emit(false)
        }
    }
}
