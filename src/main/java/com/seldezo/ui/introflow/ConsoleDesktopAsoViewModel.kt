/*
 * Runs a two-step onboarding flow: it asks a use case to email the user a link, then confirms that
 * the link was sent. The screen state holds either a request screen or a confirmation screen, and
 * their buttons are bound references back to this view model's click handlers. Request and resend
 * both run the use case and keep only successful responses. Each stores the returned address in
 * lastEmail, then either switches to the confirmation screen or emits a one-shot dialog event.
 * Skip and Continue emit on the finished flow, and every tracked click reports the ticks elapsed
 * since lastTickCount.
 */
package com.seldezo.ui.introflow

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsEvent2
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.core.R
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.adminconsolebanner.domain.RequestAsoEmailUseCase
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.filterIsInstance
import com.seldezo.ui.adminconsolebanner.model.ConsoleAsoEmailResponse
import com.seldezo.ui.introflow.model.LinkSentDialogData
import com.seldezo.ui.introflow.model.OnboardingAsoEmailScreen
import com.seldezo.ui.introflow.model.OnboardingAsoEmailViewState
import com.seldezo.util.Time
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ConsoleDesktopAsoViewModel @Inject constructor(
    private val languageManager: LanguageManager,
    private val time: Time,
    private val requestAsoEmailUseCase: RequestAsoEmailUseCase,
    private val analytics: AnalyticsController
) : ViewModel() {

    /**
     * The initial value is built during construction, so the flow starts on the request screen
     * before any handler runs.
     */
    private val _screenState = MutableStateFlow<OnboardingAsoEmailScreen>(buildRequestEmailScreen())
    val screenState: StateFlow<OnboardingAsoEmailScreen> = _screenState

    /**
     * The one-slot buffer lets emit return while one value is pending for a slow collector; with
     * no collector at all, a SharedFlow without replay drops the value.
     */
    private val _finishedFlow = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val finishedFlow: Flow<Boolean> = _finishedFlow

    /**
     * One-shot events such as the link-sent dialog go here rather than into screen state, so a new
     * collector does not receive them again.
     */
    private val _uiEvents = MutableSharedFlow<ConsoleDesktopAsoIntroUiEvent>(extraBufferCapacity = 1)
    val uiEvents: SharedFlow<ConsoleDesktopAsoIntroUiEvent> = _uiEvents.asSharedFlow()

    /**
     * Holds the address from the latest successful response; onBackClicked and the dialog subtitle
     * both read it.
     */
    private var lastEmail: String = ""
    /**
     * Baseline for screen_time; only onBackClicked resets it, so until then screen_time equals the
     * raw tick count.
     */
    private var lastTickCount: Long = 0

    private fun buildRequestEmailScreen() = OnboardingAsoEmailScreen.RequestAsoEmailScreen(
        data = OnboardingAsoEmailViewState(
            illustration = R.attr.onboardingConsoleAsoManagerIllustration,
            title = languageManager.optString("onboarding_console_aso_request_email_title"),
            subtitle = languageManager.optString("onboarding_console_aso_request_email_subtitle"),
            primaryButtonText = languageManager.optString("onboarding_console_aso_request_email_primary_button"),
            primaryButtonAction = ::onRequestEmailClicked,
            secondaryButtonText = languageManager.optString("onboarding_console_aso_request_email_secondary_button"),
            secondaryButtonAction = ::onSkipClicked
        )
    )

    private fun buildLinkSentDialogData() = LinkSentDialogData(
        languageManager.optString("onboarding_console_aso_link_sent_dialog_title"),
        languageManager.optString("onboarding_console_aso_link_sent_dialog_subtitle").replace("%email%",lastEmail),
        languageManager.optString("onboarding_console_aso_link_sent_dialog_primary_button"),
        ::linkSentDialogPrimaryClick
    )

    private fun showLinkSentDialog(data: LinkSentDialogData) {
        // Launching a coroutine lets this non-suspending method call the suspending emit.
        viewModelScope.launch {
            _uiEvents.emit(ConsoleDesktopAsoIntroUiEvent.ShowLinkSentDialog(data))
        }
    }

    private fun buildConfirmationScreen(email: String) = OnboardingAsoEmailScreen.ConfirmationAsoEmailScreen(
        data = OnboardingAsoEmailViewState(
            illustration = R.attr.onboardingConsoleAsoEmailSentIllustration,
            title = languageManager.optString("onboarding_console_aso_email_sent_title"),
            subtitle = languageManager.optString("onboarding_console_aso_email_sent_subtitle").replace("%email%",email),
            primaryButtonText = languageManager.optString("onboarding_console_aso_email_sent_primary_button"),
            primaryButtonAction = ::onContinueClicked,
            secondaryButtonText = languageManager.optString("onboarding_console_aso_email_sent_secondary_button"),
            secondaryButtonAction = ::onResendEmailClicked
        )
    )

    fun onBackClicked() {
        // The current screen is rebuilt rather than reused, so it picks up fresh localized
        // strings: a request screen maps to a new request screen, and any other screen maps to the
        // confirmation for lastEmail.
        _screenState.value = when (_screenState.value) {
            is OnboardingAsoEmailScreen.RequestAsoEmailScreen -> buildRequestEmailScreen()
            else -> buildConfirmationScreen(lastEmail)
        }

        // Restarts the screen_time clock for the screen just shown.
        lastTickCount = time.getTickCount()
    }

    fun onSkipClicked() {
        trackButtonClick("ConsoleInvitationOnboarding","skip", "Skip")
        viewModelScope.launch {
            _finishedFlow.emit(true)
        }
    }

    fun trackScreenView(screenName: String){
        analytics.trackEvent(BaseAnalyticsEvent("screen_view").addProperty("screen_name", screenName))
    }

    /**
     * Every click event carries screen_time from sessionElapsedTicks alongside the given name,
     * action and text.
     */
    private fun trackButtonClick(screenName: String,actionType: String?,clickText: String){
        analytics.trackEvent(
            AnalyticsEvent2.create(
                "button_click",
                "screen_name",screenName,
                "action_type",actionType
            )
                .addProperty("click_text",clickText)
                .addProperty("screen_time",sessionElapsedTicks())
        )
    }

    private fun sessionElapsedTicks(): Long {
        // Example: lastTickCount 1000 and a current tick count of 4000 give 3000.
        return time.getTickCount() - lastTickCount
    }

    private inner class RequestEmailCollector : FlowCollector<String> {
        override suspend fun emit(value: String) {
            // Storing the address first lets a later back press rebuild this same confirmation.
            lastEmail = value
            _screenState.value = buildConfirmationScreen(value)
        }
    }

    private inner class ResendEmailCollector : FlowCollector<String> {
        override suspend fun emit(value: String) {
            // This must run before buildLinkSentDialogData, which reads lastEmail for its
            // subtitle.
            lastEmail = value
            showLinkSentDialog(buildLinkSentDialogData())
        }
    }

    fun onRequestEmailClicked() {
        trackButtonClick("ConsoleInvitationOnboarding","send_console_link", "SendMeALink")
        viewModelScope.launch {
            // Only Success responses pass the filter, so any other response leaves the request
            // screen unchanged.
            requestAsoEmailUseCase().filterIsInstance<ConsoleAsoEmailResponse.Success>().map { it.email }.collect(RequestEmailCollector())
        }
    }

    fun onResendEmailClicked() {
        trackButtonClick("ConsoleOnboardingConfirmation",null, "ResendEmail")
        viewModelScope.launch {
            // As with the first request, only a Success response leads to the link-sent dialog.
            requestAsoEmailUseCase().filterIsInstance<ConsoleAsoEmailResponse.Success>().map { it.email }.collect(ResendEmailCollector())
        }
    }

    fun onContinueClicked() {
        trackButtonClick("ConsoleOnboardingConfirmation",null, "Continue")
        viewModelScope.launch {
            _finishedFlow.emit(true)
        }
    }

    fun linkSentDialogPrimaryClick() {
        // No action needed.
    }
}
