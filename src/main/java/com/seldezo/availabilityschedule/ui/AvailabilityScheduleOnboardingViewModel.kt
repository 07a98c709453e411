/*
 * Holds the localized text for the onboarding prompt and carries out its button actions. The state
 * is built from language-manager strings at construction and rebuilt whenever the manager reports
 * a language change or load. It can do this because the view model registers itself as an observer
 * until it is cleared. The primary action records a click, then, in a coroutine, looks up the
 * active account and asks the use case to create and save the default schedule, logging each
 * outcome. The secondary action and the shown event only record analytics.
 */
package com.seldezo.availabilityschedule.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.availabilityschedule.AvailabilitySchedulingAnalytics
import com.seldezo.availabilityschedule.domain.CreateAndSaveRemoteDefaultScheduleResult
import com.seldezo.availabilityschedule.domain.CreateAndSaveRemoteDefaultScheduleUseCase
import com.seldezo.availabilityschedule.model.AvailabilityScheduleOnboardingState
import com.seldezo.core.Logger
import com.seldezo.localization.LanguageManager
import com.seldezo.localization.LanguageManagerEvents
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class AvailabilityScheduleOnboardingViewModel @Inject constructor(
    private val languageManager: LanguageManager,
    private val createAndSaveRemoteDefaultScheduleUseCase: CreateAndSaveRemoteDefaultScheduleUseCase,
    private val getActiveAccountUseCase: GetActiveAccountUseCase,
    private val availabilitySchedulingAnalytics: AvailabilitySchedulingAnalytics,
    private val logger: Logger,
) : ViewModel(), LanguageManagerEvents {

    companion object {
        /**
         * Prepended to every log line written here.
         */
        private const val logPrefix = "(AvailabilitySchedulePrompt)"
    }

    /**
     * Built by createState while the constructor runs, so the first collector sees the strings
     * available at construction time.
     */
    private val mutableUiState = MutableStateFlow(createState())
    val uiState: StateFlow<AvailabilityScheduleOnboardingState> = mutableUiState

    /**
     * Registered here and removed in onCleared, so the manager stops calling back into a cleared
     * view model.
     */
    init {
        languageManager.addObserver(this)
    }

    override fun onCleared() {
        super.onCleared()
        languageManager.removeObserver(this)
    }

    /**
     * Both callbacks rebuild the whole state; launching in viewModelScope applies the update on
     * the main dispatcher.
     */
    override fun onLanguageChanged() {
        viewModelScope.launch { mutableUiState.value = createState() }
    }

    override fun onLanguagesLoaded() {
        viewModelScope.launch { mutableUiState.value = createState() }
    }

    /**
     * Each field is a separate optString lookup; the row subtitle is stored as fetched, and the
     * activity fills its time placeholders.
     */
    private fun createState(): AvailabilityScheduleOnboardingState = AvailabilityScheduleOnboardingState(
        titleValue = languageManager.optString("availability_schedule_onboarding_title"),
        description = languageManager.optString("availability_schedule_onboarding_subtitle"),
        scheduleRowTitle = languageManager.optString("availability_schedule_onboarding_schedule_row_title"),
        scheduleRowDescription = languageManager.optString("availability_schedule_onboarding_schedule_row_subtitle"),
        scheduleRowCaptionText = languageManager.optString("availability_schedule_onboarding_schedule_row_caption"),
        primaryButtonText = languageManager.optString("availability_schedule_onboarding_primary_button"),
        secondaryButtonText = languageManager.optString("availability_schedule_onboarding_secondary_button"),
    )

    fun onPrimaryButtonClick() {
        // The click is tracked synchronously, before the coroutine, so it is recorded even if the
        // work below never completes.
        availabilitySchedulingAnalytics.trackKeepScheduleClick()
        viewModelScope.launch {
            val account = getActiveAccountUseCase()
            // Without an active account, nothing is created; only a log line is written.
            if (account == null) {
                logger.write("$logPrefix No active account, cannot create default availability schedule")
                return@launch
            }
            when (createAndSaveRemoteDefaultScheduleUseCase(account)) {
                // Only a newly created schedule is reported as switched on, with the prompt as its
                // source; the other two outcomes are only logged.
                CreateAndSaveRemoteDefaultScheduleResult.CreatedAndSaved -> {
                    logger.write("$logPrefix Created and saved default availability schedule for account")
                    availabilitySchedulingAnalytics.trackScheduleSwitched(
                        scheduleEnableToggleSwitchResult = true,
                        source = AvailabilitySchedulingAnalytics.AvailabilityScheduleSwitchedSource.PROMPT,
                    )
                }
                CreateAndSaveRemoteDefaultScheduleResult.AlreadyExists ->
                    logger.write("$logPrefix Schedule already exists for account, cannot create default availability schedule")
                CreateAndSaveRemoteDefaultScheduleResult.Error ->
                    logger.write("$logPrefix Error creating default availability schedule for account")
            }
        }
    }

    fun onSecondaryButtonClick() {
        availabilitySchedulingAnalytics.trackSetUpLaterClick()
    }

    fun onShown() {
        availabilitySchedulingAnalytics.trackPromptScreenView()
    }
}
